/*
 * Fragment form of the settings page. It inflates the same activity_setting layout, wires the six
 * rows to itself, and runs the log-out and close-app flow through the host activity held in
 * activity. onCreateView builds the view once and keeps it in rootView. onClick then starts a
 * sub-screen, shows the recommend dialog, or opens showLogoutDialog, and both of that dialog's
 * choices lead to logout. logout asks for confirmation through showExitDialog while ReleaseService
 * is not idle.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 设置页
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView messageWarningText, privacyText, recommendText, helpText, aboutText;
    private TextView logOutText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRefreshing(false);
        this.setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        this.setHeaderTitle("设置");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has nowhere to be shown, so no view is created.
        if (container == null) {
            return null;
        }
        // Returns the cached view when the fragment's view is requested again, so the rows are
        // looked up and their listeners set only once.
        if (rootView != null) {
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_setting, container, false);

        messageWarningText = (TextView) rootView.findViewById(R.id.setting_message_warining_txt);//消息提醒
        messageWarningText.setOnClickListener(this);
        privacyText = (TextView) rootView.findViewById(R.id.setting_privacy_txt);
        privacyText.setOnClickListener(this);
        recommendText = (TextView) rootView.findViewById(R.id.setting_recommend_to_friends_txt);
        recommendText.setOnClickListener(this);
        helpText = (TextView) rootView.findViewById(R.id.setting_help_txt);
        helpText.setOnClickListener(this);
        aboutText = (TextView) rootView.findViewById(R.id.setting_about_hongxin_txt);
        aboutText.setOnClickListener(this);
        logOutText = (TextView) rootView.findViewById(R.id.setting_log_out_txt);
        logOutText.setOnClickListener(this);


        return rootView;
    }

    private void showLogoutDialog() {
        // Uses the host activity as the dialog context; the first button goes to the close-app
        // confirmation and the second signs out.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "关闭应用", "退出登录");
        confirmDialog.setConfirmTextColor(R.color.royalblue);
        confirmDialog.setCancelTextColor(R.color.gray);
        confirmDialog.showTwoButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseAppDialog();
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(false);
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 关闭应用确认对话框
     */
    private void showCloseAppDialog() {
        // The current user id fills the format argument of set_close_app_notice_tip.
        String message = globalManager.getFormattedString(R.string.set_close_app_notice_tip, globalManager.getCurrentUserId());//关闭应用提示
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, "确认关闭", "取消");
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
        // While ReleaseService is busy, the choice is not carried out until the user confirms
        // through showExitDialog with the same isExitApp value.
        if (!ReleaseService.isIdle()) {
            showExitDialog(isExitApp);
        } else {
            if (isExitApp) {
                globalManager.exitApp(getActivity());
            } else {
                // Finishes the host activity before calling logout2(false); on the confirmed path
                // in showExitDialog, only logout2 runs.
                activity.finish();
                globalManager.logout2(false);
            }
        }
    }

    /**
     * Builds a two-button AlertDialog on the host activity, and the same listener receives both
     * buttons.
     */
    public void showAlertDialog(String title, String message, String confirm, String cancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
                // Only the positive button acts; the negative one just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (isExitApp) {
                        globalManager.exitApp(getActivity());
                    } else {
                        globalManager.logout2(false);
                    }
                }
            }
        };
        // The current user id is passed as both format arguments of set_exit_notice_tip.
        String message = globalManager.getFormattedString(R.string.set_exit_notice_tip,
                globalManager.getCurrentUserId(), globalManager.getCurrentUserId());
        this.showAlertDialog("", message, "确定", "取消", listener);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the recommend and log-out rows, which open dialogs, so those taps start
        // no activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_message_warining_txt://消息提醒
                intent = new Intent(activity, SetMessageActivity.class);
                break;
            case R.id.setting_privacy_txt://隐私设置
                intent = new Intent(activity, PrivacyActivity.class);
                break;
            case R.id.setting_recommend_to_friends_txt://推荐给好友
                new RecommendDialog(activity).show();
                break;
            case R.id.setting_help_txt://帮助
                intent = new Intent(activity, SettingHelpActivity.class);
                break;
            case R.id.setting_about_hongxin_txt://关于
                intent = new Intent(activity, SettingAboutStudyUp.class);
                break;
            case R.id.setting_log_out_txt://退出应用
                showLogoutDialog();
                break;
            default:
                break;
        }
        if (intent != null) {
            // Launched through the fragment, which starts the screen from its host activity.
            startActivity(intent);
        }
    }


}
