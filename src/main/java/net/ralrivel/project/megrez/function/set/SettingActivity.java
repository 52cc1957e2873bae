/*
 * Settings screen that sends each row tap to a sub-screen, the recommend dialog, or a two-step
 * log-out and close-app flow. registerSendReceiver binds the rows, and onClick either builds an
 * Intent or opens a dialog. Tapping the log-out row runs layoutHeaderAndContent. Its first choice
 * leads to the close-app confirmation in updateNetworkView, and its second signs out directly.
 * Both paths end in logout, which asks again through showExitDialog while ReleaseService is not
 * idle.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 设置界面
 */
public class SettingActivity extends SubFragmentActivity implements View.OnClickListener {
    private TextView messageWarningText, privacyText, recommendText, helpText, aboutText;
    private TextView logOutText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        this.setHeaderTitle("设置");
        this.registerSendReceiver();
    }

    /**
     * Binds the six rows with this activity as their click listener.
     */
    private void registerSendReceiver() {
        messageWarningText = (TextView) this.findViewById(R.id.setting_message_warining_txt);//消息提醒
        messageWarningText.setOnClickListener(this);
        privacyText = (TextView) this.findViewById(R.id.setting_privacy_txt);
        privacyText.setOnClickListener(this);
        recommendText = (TextView) this.findViewById(R.id.setting_recommend_to_friends_txt);
        recommendText.setOnClickListener(this);
        helpText = (TextView) this.findViewById(R.id.setting_help_txt);
        helpText.setOnClickListener(this);
        aboutText = (TextView) this.findViewById(R.id.setting_about_hongxin_txt);
        aboutText.setOnClickListener(this);
        logOutText = (TextView) this.findViewById(R.id.setting_log_out_txt);
        logOutText.setOnClickListener(this);
        // Uses GONE rather than INVISIBLE, so the row takes no space when the theme config turns
        // recommending off.
        recommendText.setVisibility(ThemeManager.getInstance().getConfig().isRecommendVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the chooser for the log-out row: the first button opens the close-app confirmation and
     * the second signs out without exiting; each handler acts first, then dismisses the chooser.
     */
    private void layoutHeaderAndContent() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, "关闭应用", "退出登录");
        confirmDialog.setConfirmTextColor(R.color.royalblue);
        confirmDialog.setCancelTextColor(R.color.gray);
        confirmDialog.showTwoButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNetworkView();//关闭应用
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(false);
                Log.i("SettingActivity", "退出登录重新登录1-logoutDialog");
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 关闭应用确认对话框
     */
    private void updateNetworkView() {
        // The current user id fills the format argument of set_close_app_notice_tip.
        String message = globalManager.getFormattedString(R.string.set_close_app_notice_tip, globalManager.getCurrentUserId());//关闭应用提示
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, message, "确认关闭", "取消");
        confirmDialog.setConfirmTextColor(R.color.royalblue);
        confirmDialog.setCancelTextColor(R.color.gray);
        confirmDialog.showTwoButtonsPlain(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true so logout exits the app instead of only signing out.
                logout(true);//从退出登录页面进入关闭应用
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 退出登录或退出应用
     *
     * @param isExitApp 是否退出应用
     */
    private void logout(boolean isExitApp) {
        // While ReleaseService is busy, nothing is torn down yet; the user must confirm through
        // showExitDialog, which keeps the same isExitApp choice.
        if (!ReleaseService.isIdle()) {
            showExitDialog(isExitApp);
        } else {
            if (isExitApp) {
                globalManager.exitApp(this);
            } else {
                // Sign-out path that calls logout2(false) and then finish() to close this settings
                // screen.
                globalManager.logout2(false);
                Log.i("SettingActivity", "退出登录重新登录2-exit");
                finish();
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    @Override
    public void showConfirmDialog(String title, String message, String confirm, String cancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(confirm, listener);
        builder.setNegativeButton(cancel, listener);
        builder.create().show();
    }

    public void showExitDialog(final boolean isExitApp) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts; a tap on the negative button just lets the dialog
                // close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (isExitApp) {
                        globalManager.exitApp(SettingActivity.this);
                    } else {
                        globalManager.logout2(false);
                    }
                }
            }
        };
        // The current user id is passed as both format arguments of set_exit_notice_tip.
        String message = globalManager.getFormattedString(R.string.set_exit_notice_tip, globalManager.getCurrentUserId(), globalManager.getCurrentUserId());
        this.showConfirmDialog("", message, "确定", "取消", listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays null for the recommend and log-out rows, which open dialogs instead, so only the
        // other four rows start an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_message_warining_txt://消息提醒
                intent = new Intent(this, SetMessageActivity.class);
                break;
            case R.id.setting_privacy_txt://隐私设置
                intent = new Intent(this, PrivacyActivity.class);
                break;
            case R.id.setting_recommend_to_friends_txt://推荐给好友
                new RecommendDialog(this).show();
                break;
            case R.id.setting_help_txt://帮助
                intent = new Intent(this, SettingHelpActivity.class);
                break;
            case R.id.setting_about_hongxin_txt://关于
                intent = new Intent(this, SettingAboutStudyUp.class);
                break;
            case R.id.setting_log_out_txt://退出应用
                layoutHeaderAndContent();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
