/*
 * Lets the user set a new password for the phone number passed in the intent, and doubles as
 * account activation when the intent's state is 2. On the finish button the input is checked
 * locally, then posted with the phone number to the update-by-mobile API. updateHandler receives
 * the reply. On success it stores the phone number as username and, when activating, an activation
 * flag. It then clears the current user and closes the page, so the next login uses the new
 * password.
 */
package net.ralrivel.project.megrez.function.set.updatepassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.UserUpdateMessageEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 修改密码：帐号待激活（state 为 2）时，设置新密码后激活帐号，再用新密码登录
 */
public class UpdatePasswordActivity extends SubFragmentActivity implements View.OnClickListener {

    /** 帐号待激活的状态 */
    private static final int INACTIVE_STATE = 2;

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button finishButton;

    private String phoneNumber;
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        // Both values come from the caller; a missing state defaults to 0, which gives the plain
        // change-password title.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        state = getIntent().getIntExtra("state", 0);
        setHeaderTitle(state == INACTIVE_STATE ? "激活帐号" : "修改密码");

        newPasswordEdit = (EditText) findViewById(R.id.update_password_new_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.update_password_confirm_edit);
        finishButton = (Button) findViewById(R.id.update_password_finish_bt);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first so clicks it handles still reach it.
        super.onClick(v);
        if (v.getId() == R.id.update_password_finish_bt) {
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // Pattern.matches needs the whole string to match, so only 6 to 20 ASCII letters or
            // digits pass; for example "abc12" (5 characters) and "abc_123" both fail.
            if (!Pattern.matches("^[0-9A-Za-z]{6,20}$", newPassword)) {
                Toast.makeText(this, "请输入6-20位字母或数字", Toast.LENGTH_SHORT).show();
                return;
            }
            // Checked only after the format passes, so the mismatch message is shown only for a
            // well-formed password.
            if (!newPassword.equals(confirmPassword)) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is closed in updateHandler when a reply message arrives.
            LoadingDialog.showLoading(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneNumber);
            params.put("password", newPassword);
            // updateHandler compares msg.arg1 with this same number, so the two values must stay
            // equal or the reply is ignored.
            ApiRequest.post(ApiPaths.updatePasswordByMobilePath, AppConstants.apiVersion1, params, updateHandler,
                    589857, UserUpdateMessageEntity.class);
        }
    }

    /**
     * 修改密码的回调
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog before arg1 is checked, so any message to this handler
            // closes it.
            LoadingDialog.dismissLoading();
            if (msg.arg1 == 589857) {
                // arg2 of 0 is treated as success; any other value shows msg.obj, which must then
                // be a String, as the error text.
                if (msg.arg2 == 0) {
                    Toast.makeText(UpdatePasswordActivity.this, "新密码设置成功，请重新登录", Toast.LENGTH_SHORT).show();
                    // Saved before the current user is cleared, so the phone number stays in
                    // preferences after the logout below.
                    preferences.save("username", phoneNumber);
                    if (state == INACTIVE_STATE) {
                        // 激活后登录时提示激活成功
                        preferences.save("activeState", 1);
                    }
                    // 用新密码重新登录
                    userManager.setCurrentUser(null);
                    // Closes the page only on success; on failure the user stays here to retry.
                    finish();
                } else {
                    Toast.makeText(UpdatePasswordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
