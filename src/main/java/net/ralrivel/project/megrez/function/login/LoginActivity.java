/*
 * Runs the login screen: it applies theme resources to the views, prefills the last username, and
 * posts the entered credentials to the login API. The response comes back through the handler as a
 * Message, where arg2 tells success from failure. A successful login stores the User in the
 * inherited user manager and preferences. It then either shows the inactive-account dialog (state
 * 2) or logs into the chat SDK, and that login's callback opens MainTabActivity whether it
 * succeeds or fails. Fields username, password and accountState are written in onClick or the
 * handler and read later by the chat login and dialog buttons, so they carry state between these
 * steps.
 */
package net.ralrivel.project.megrez.function.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordActviity;
import net.ralrivel.project.megrez.function.set.updatepassword.UpdatePasswordActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 登陆模块activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private int clickCount = 0;

    private AlertDialog promptDialog;
    /**
     * Created on each showInactiveAccountDialog call; stays null until the server first reports
     * account state 2.
     */
    private AlertDialog inactiveAccountDialog;

    private ImageView userPhotoView, phoneHintImage, passwordHintImage, phoneIcon, passwordIcon;
    private EditText phoneNumberEdit, passwordEdit;
    private LinearLayout loginBackground;
    private Button loginButton;
    private TextView forgetPwdText, tipText;

    private boolean promptShown = false;
    /**
     * username and password are refreshed from the edit fields on every click, before the switch
     * in onClick runs.
     */
    private String phoneNumber, username, password;
    /**
     * Set from the login response; passed to UpdatePasswordActivity as the "state" extra.
     */
    private int accountState;
    /**
     * Kept so loginToChat's success callback can update and re-save the same User the handler
     * received.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Task", "getTaskId()=" + getTaskId() + ",activity=" + toString());
        setContentView(R.layout.activity_login);
        // initViews must run before initData, which uses views bound there.
        initViews();
        initData();
    }

    /**
     * 初始化控件并应用主题
     */
    private void initViews() {
        // Image resources, backgrounds, text colours, the username hint and tip visibility below
        // all come from ThemeManager's current AppConfig.
        userPhotoView = (ImageView) this.findViewById(R.id.user_phote_iv);
        userPhotoView.setOnClickListener(this);

        phoneNumberEdit = (EditText) this.findViewById(R.id.phoneNumber);
        passwordEdit = (EditText) this.findViewById(R.id.user_pwd);

        phoneHintImage = (ImageView) this.findViewById(R.id.phonenumber_image_prompt1);
        phoneHintImage.setOnClickListener(this);
        passwordHintImage = (ImageView) this.findViewById(R.id.pwd_image_prompt2);
        passwordHintImage.setOnClickListener(this);

        loginButton = (Button) this.findViewById(R.id.user_login_bt);
        loginButton.setOnClickListener(this);

        forgetPwdText = (TextView) this.findViewById(R.id.forgetpwd_txt);
        forgetPwdText.setText("");

        phoneIcon = (ImageView) this.findViewById(R.id.image_put_phonenumber_iv);
        passwordIcon = (ImageView) this.findViewById(R.id.image_put_pwd_iv);
        loginBackground = (LinearLayout) this.findViewById(R.id.login_bj_lin);
        tipText = (TextView) this.findViewById(R.id.username_password_tip_txt);

        userPhotoView.setImageResource(ThemeManager.getInstance().getConfig().getLoginUserPhotoRes());
        phoneIcon.setImageResource(ThemeManager.getInstance().getConfig().getLoginPhoneIconRes());
        passwordIcon.setImageResource(ThemeManager.getInstance().getConfig().getLoginPasswordIconRes());

        loginBackground.setBackgroundResource(ThemeManager.getInstance().getConfig().getLoginBackgroundRes());
        loginButton.setBackgroundResource(ThemeManager.getInstance().getConfig().getLoginButtonBackgroundRes());
        loginButton.setTextColor(getResources().getColor(ThemeManager.getInstance().getConfig().getLoginTextColorRes()));
        phoneNumberEdit.setTextColor(getResources().getColor(ThemeManager.getInstance().getConfig().getLoginTextColorRes()));
        passwordEdit.setTextColor(getResources().getColor(ThemeManager.getInstance().getConfig().getLoginTextColorRes()));

        AppConfig config = ThemeManager.getInstance().getConfig();
        phoneNumberEdit.setHint(config.getLoginUsernameHint());
        // The tip is shown or removed from layout entirely, depending on the theme config.
        tipText.setVisibility(config.isShowUsernamePasswordTip() ? View.VISIBLE : View.GONE);

    }

    /**
     * 填入上次登录的用户名
     */
    private void initData() {
        // The click listener set in initViews is kept, but clicks on the photo are disabled here,
        // so it never reaches onClick.
        userPhotoView.setClickable(false);
        if (preferences != null) {
            // Reads the username saved by the handler on a successful login or by the
            // modify-password button.
            String username = preferences.get("username", "");

            if (StringUtils2.isNotEmpty(username)) {
                phoneNumberEdit.setText(username);
                // Puts the cursor after the prefilled text.
                phoneNumberEdit.setSelection(username.length());
            }

        }

    }

    /**
     * 账号待激活该提示框
     */
    private void showInactiveAccountDialog() {
        // 填充对话框的布局
        View inputDialog = LayoutInflater.from(this).inflate(R.layout.dialog_inactive_account, null);
        Button modifyBtn = (Button) inputDialog.findViewById(R.id.immedially_modified_bt);
        // The dialog's button is routed to this activity's onClick under immedially_modified_bt.
        modifyBtn.setOnClickListener(this);

        inactiveAccountDialog = new AlertDialog.Builder(this).create();
        inactiveAccountDialog.setView(inputDialog, 0, 0, 0, 0);
        inactiveAccountDialog.show();
        // Set after show(); together with the key listener below, the dialog closes only through
        // the back key or the modify button.
        inactiveAccountDialog.setCancelable(false);// 设置点击窗口外不关闭窗口
        inactiveAccountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;

                // Back closes both this dialog and the loading overlay still shown from the login
                // request, and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    LoadingDialog.dismissLoading();
                    flag = true;
                }

                return flag;
            }
        });
    }

    /**
     * Receives the ApiRequest.post result; arg1 carries the request code passed in onClick, so
     * only that request is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 589825:
                    // Non-zero arg2 is a failure carrying a String body: -1 prefixes it with the
                    // Login_failed text, and any other value shows the body as is.
                    if (msg.arg2 != 0) {
                        LoadingDialog.dismissLoading();
                        String body = (String) msg.obj;
                        if (msg.arg2 == -1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + body,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, body, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On success obj is the User parsed with the TypeToken, enriched with the
                        // typed credentials and checkedLogin 1 before it is stored.
                        user = (User) msg.obj;
                        user.setLoginUsername(username);
                        user.setPassword(password);
                        user.setCheckedLogin(1);
                        userManager.setCurrentUser(user);
                        accountState = user.getState();
                        // Saving here makes initData prefill this username next time.
                        preferences.save("username", username);
                        // State 2 stops the flow at the inactive-account dialog, with the loading
                        // overlay still showing, and skips the chat login.
                        if (accountState == 2) {
                            showInactiveAccountDialog();
                        } else if (accountState != 2) {
                            globalManager.setCurrentChatId(user.getAppPackageUrl());
                            globalManager.setState(user.getAppVersionCode());
                            globalManager.setIndex(user.getForceUpdate());

                            // 更新通知的未读数量
                            int unreadNoticeCount = user.getUnreadNoticeCount();
                            appSettings.setUnreadNoticeCount(unreadNoticeCount);
                            // activeState 1 is flipped to 2, so this toast appears only once after
                            // activation.
                            if (preferences.get("activeState", 0) == 1) {
                                preferences.save("activeState", 2);
                                Toast.makeText(LoginActivity.this, "\u8d26\u53f7\u6fc0\u6d3b\u6210\u529f", Toast.LENGTH_SHORT).show();
                            }

                            // 登录环信聊天
                            loginToChat(user.getUsername(), password);

                        }

                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
        finish();
    }

    /**
     * 登录环信聊天 1.登录环信聊天 2.初始化AppContext聊天框架 3.记录登录状态
     * 
     * @param userName
     * @param password
     */
    public void loginToChat(String userName, String password) {
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(userName, "CHAT_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                /**
                 * 登录成功，记录hxid 初始化请求
                 */
                DemoHXSDKHelper.getInstance(LoginActivity.this).setHXId(userName);
                // The helper is given the same fixed string used for the SDK login, not the
                // account password.
                DemoHXSDKHelper.getInstance(LoginActivity.this).setPassword("CHAT_PASSWORD");
                try {
                    // If anything from here to goToMain throws, the exception is only printed and
                    // the activity stays open, though the loading overlay is still dismissed
                    // below.
                    AppContext.getInstance().initChat();

                    // 记录登录状态
                    user.setCheckedLogin(1);
                    userManager.setCurrentUser(user);

                    // 更新通知的未读数量
                    int unreadNoticeCount = user.getUnreadNoticeCount();
                    appSettings.setUnreadNoticeCount(unreadNoticeCount);

                    MobclickAgent.onProfileSignIn(userName);

                    goToMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!EMClient.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // The user-object work and navigation are posted with runOnUiThread; checkedLogin 4
            // marks the failed chat login on the stored current user.
            @Override
            public void onError(int code, String message) {
                LoadingDialog.dismissLoading();
                LoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 记录登录聊天服务器失败的状态
                        User user = LoginUserManager.getInstance().getCurrentUser();
                        if (user != null) {
                            user.setCheckedLogin(4);

                        }

                        goToMain();
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Read for every click, so the prompt, forgot-password and modify buttons see the current
        // text as well as the login button.
        username = phoneNumberEdit.getText().toString();
        password = passwordEdit.getText().toString();

        switch (v.getId()) {

            case R.id.phonenumber_image_prompt1:
                intent = new Intent(LoginActivity.this, PromptLoginActivity.class);
                phoneNumber = phoneNumberEdit.getText().toString();
                intent.putExtra("phoneNumber", phoneNumber);
                break;

            case R.id.pwd_image_prompt2:
                intent = new Intent(LoginActivity.this, PromptLoginActivity.class);
                intent.putExtra("phoneNumber", username);

                break;
            case R.id.user_login_bt:
                clickCount++;
                // Empty input shows a toast and sends nothing; otherwise the loading overlay is
                // shown before the request.
                if (StringUtils2.isEmpty(username) || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "\u7528\u6237\u540d\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialog.showLoading(this);
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                        Toast.makeText(this, "\u5e10\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = ApiPaths.loginPath;
                    String apiVersion = AppConstants.apiVersion1;

                    Map<String, String> paramsValues = new HashMap<String, String>();
                    paramsValues.put("loginUsername", username);
                    paramsValues.put("password", password);
                    // appType is the numeric value of AppTypeEnum.Android, sent as a string.
                    paramsValues.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));

                    // The same request code is what the handler switches on; the TypeToken tells
                    // ApiRequest to parse the response into a User.
                    ApiRequest.post(path, apiVersion, paramsValues, handler, 589825,
                            new TypeToken<User>() {
                            });
                }
                break;
            case R.id.forgetpwd_txt:
                intent = new Intent(LoginActivity.this, RetrievePasswordActviity.class);
                intent.putExtra("phoneNumber", username);
                break;
            case R.id.immedially_modified_bt:
                // Saves the typed username before leaving so it is prefilled on return.
                preferences.save("username", username);
                intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                phoneNumber = phoneNumberEdit.getText().toString();
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("state", accountState);
                inactiveAccountDialog.dismiss();
                LoadingDialog.dismissLoading();
                break;
            case R.id.login_cancel_bt:
                promptDialog.dismiss();
                break;
            case R.id.immedially_find_bt:
                intent = new Intent(LoginActivity.this, RetrievePasswordActviity.class);
                phoneNumber = phoneNumberEdit.getText().toString();
                intent.putExtra("phoneNumber", phoneNumber);
                promptDialog.dismiss();
                break;
        }

        // Only branches that build an intent navigate; the activity closes afterwards only when
        // the "islogin" preference is true.
        if (intent != null) {
            this.startActivity(intent);
            if (preferences.get("islogin", false)) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: it closes the inactive-account dialog if one was created and
        // hides the keyboard, so it never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inactiveAccountDialog != null) {
                inactiveAccountDialog.dismiss();
            }
            hideSoftInput(this);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
