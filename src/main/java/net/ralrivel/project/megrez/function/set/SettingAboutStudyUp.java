/*
 * Shows the app's logo, name and installed version name, and when the new-version row is tapped
 * asks the server for the latest release and offers an update. onCreate binds the views through
 * registerSendReceiver. The row click runs updateNetworkView, which stores the installed
 * versionCode and posts the query. versionHandler later compares the reply with that stored code
 * and opens either a normal or a forced VersionUpdateDialog. currentVersionCode is the state
 * shared between request and reply, so it must be set before the post is made.
 */
package net.ralrivel.project.megrez.function.set;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AppVersionResponseEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.utils.DownloadUtils;

/**
 * 设置-关于
 */
public class SettingAboutStudyUp extends SubFragmentActivity implements View.OnClickListener {
    private ImageView logoView;
    private TextView versionText;
    private RelativeLayout newVersionArrowLayout;
    /**
     * Held in fields so the dialog listeners, which run later, can dismiss the same instance they
     * were attached to.
     */
    private VersionUpdateDialog updateDialog;
    private VersionUpdateDialog forceUpdateDialog;
    private TextView haveNewVersionText;
    /**
     * Installed versionCode, written by updateNetworkView just before the request and read by
     * versionHandler; it stays 0 until the first check.
     */
    private int currentVersionCode;
    private String downloadUrl;
    private TextView appNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_set_about_studyup);
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        this.setHeaderTitle("关于");
        this.registerSendReceiver();
        this.layoutHeaderAndContent();
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final AppVersionResponseEntity entity) {
        // Skipped once the activity is finishing, since a reply can arrive after the user has left
        // and a dialog cannot be attached to a window that is going away.
        if (!isFinishing()) {
            updateDialog = new VersionUpdateDialog(this, R.style.New_Version_Dialog, entity);
            updateDialog.show();
            // Neither back nor an outside touch closes it, so closing is left to the listener's
            // onUpdate and onCancel.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setDialogListener(new VersionUpdateDialog.VersionDialogListener() {
                @Override
                public void onUpdate() {
                    updateDialog.dismiss();
                    // Dismisses first, then hands the package URL from the reply to DownloadUtils
                    // with this activity as context.
                    DownloadUtils.download(SettingAboutStudyUp.this, entity.getPackageUrl());
                }

                @Override
                public void onCancel() {
                    updateDialog.dismiss();
                }
            });
        }
    }


    /**
     * 显示强制更新对话框
     */
    private void showForceUpdateDialog(final AppVersionResponseEntity entity) {
        // Forced variant that uses the same dialog class and style, but it cannot be cancelled and
        // its onCancel does nothing, which leaves updating as the way forward.
        forceUpdateDialog = new VersionUpdateDialog(this, R.style.New_Version_Dialog, entity);
        forceUpdateDialog.setCancelable(false);
        forceUpdateDialog.setCanceledOnTouchOutside(false);
        forceUpdateDialog.show();
        forceUpdateDialog.setDialogListener(new VersionUpdateDialog.VersionDialogListener() {
            @Override
            public void onUpdate() {
                DownloadUtils.download(SettingAboutStudyUp.this, entity.getPackageUrl());
                forceUpdateDialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        });
        // The cancel button is hidden and the force-update text is shown, so the layout itself
        // signals that skipping is not offered.
        ImageButton imageButton = (ImageButton) forceUpdateDialog.findViewById(R.id.update_cannel_bt);
        imageButton.setVisibility(View.GONE);
        TextView textView = (TextView) forceUpdateDialog.findViewById(R.id.version_update_force_txt);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the about-page views, makes the new-version row clickable, and fills in the logo, app
     * name and version label.
     */
    private void registerSendReceiver() {
        logoView = (ImageView) this.findViewById(R.id.img_logo);
        versionText = (TextView) this.findViewById(R.id.version_txt);
        newVersionArrowLayout = (RelativeLayout) this.findViewById(R.id.new_version_arrow_rel);
        newVersionArrowLayout.setOnClickListener(this);
        haveNewVersionText = (TextView) this.findViewById(R.id.have_new_version_txt);
        appNameText = (TextView) this.findViewById(R.id.img_name_txt);

        // Refreshed before getConfig() is read below, so the logo and name come from the current
        // theme configuration.
        ThemeManager.getInstance().refresh();

        //获取版本名称
        String versionName;
        try {
            versionName = this.getPackageManager().
                    getPackageInfo(MegrezApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback for when the package lookup fails, so the label still shows a version.
            versionName = "1.0";
            e.printStackTrace();
        }

        logoView.setImageResource(ThemeManager.getInstance().getConfig().getLogoResId());
        appNameText.setText(ThemeManager.getInstance().getConfig().getAppName());
        // The version name gets 版 appended; for example, 2.3.1 is shown as 2.3.1版.
        versionText.setText(versionName + "版");
    }

    private void layoutHeaderAndContent() {
    }

    private void updateNetworkView() {
        try {
            // Read first because versionHandler compares the server's versionCode with this value;
            // if anything here throws, the error is only printed and no request goes out.
            currentVersionCode = getPackageManager().getPackageInfo(MegrezApplication.getInstance().getPackageName(), 0).versionCode;
            Map<String, String> maps = new HashMap<>();
            maps.put("appType", "2");
            // 589890 tags this request, and versionHandler acts only when msg.arg1 carries the
            // same value; the TypeToken names the type the handler later casts msg.obj to.
            ApiRequest.post(ApiPaths.findNewAppVersionPath, AppConstants.apiVersion1, maps, versionHandler,
                    589890, new TypeToken<AppVersionResponseEntity>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Within this class, only the new-version row registers this listener; the other two ids
        // are update dialog buttons.
        if (v.getId() == R.id.new_version_arrow_rel) {
            updateNetworkView();
        } else if (v.getId() == R.id.update_sure_bt) {
            Uri uri = Uri.parse(downloadUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            updateDialog.dismiss();
        } else if (v.getId() == R.id.update_cannel_bt) {
            updateDialog.dismiss();
        }
    }

    /**
     * Created with the default constructor while the activity is being constructed, so it delivers
     * on the looper of the thread that builds the activity.
     */
    private Handler versionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589890:
                    try {
                        AppVersionResponseEntity responseEntity = (AppVersionResponseEntity) msg.obj;
                        // An update is offered only when the reply is non-null and strictly newer:
                        // installed 12 against server 13 opens a dialog, while 13 against 13 shows
                        // the up-to-date toast.
                        if (responseEntity != null && currentVersionCode < responseEntity.getVersionCode()) {
                            // Any forceUpdate value other than 1 falls through to the normal,
                            // dismissable dialog.
                            if (responseEntity.getForceUpdate() == 1) {//1强制升级
                                showForceUpdateDialog(responseEntity);
                            } else {
                                showUpdateDialog(responseEntity);
                            }
                            // Sets the logged-in flag on AppContext whenever a newer version was
                            // found, after whichever dialog is shown.
                            AppContext.getInstance().setLoggedIn(true);
                        } else {
                            Toast.makeText(MegrezApplication.getInstance(), "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any failure, such as msg.obj not being an AppVersionResponseEntity, ends
                        // in the same up-to-date toast as the no-update case.
                        Toast.makeText(MegrezApplication.getInstance(), "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
