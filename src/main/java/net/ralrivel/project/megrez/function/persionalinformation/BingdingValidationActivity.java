/*
 * Final step of rebinding: it shows the number received from BingdingPhoneActivity, runs a
 * countdown of about 60 seconds before a resend is offered, and submits the entered verification
 * code to changeMobilePath. onCreate reads the phoneNumber extra, looks up views, fills the
 * content and starts the countdown. A resend posts to resendHandler, which chains a send-count
 * query to sentCountHandler, which then restarts the countdown. Submitting posts to
 * bindingResultHandler, which on success saves the number under username and calls
 * globalManager.logout2(true). Each reply closes the shared LoadingDialog.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class BingdingValidationActivity extends SubFragmentActivity {

    private EditText codeEdit;
    private TextView phoneNumberText;
    private TextView countdownText;
    private TextView resendButton;
    private Button nextButton;
    private ImageView clearCodeButton;
    /**
     * Its TimerTask posts one tick per second to the Handler built in initHeader, and that Handler
     * cancels it after the last tick.
     */
    Timer countdownTimer;
    private TextView countdownHint;
    private TextView phoneContentText;
    /**
     * Created by updateNetworkView on a 9001 reply and null until then, which onKeyDown checks
     * before dismissing.
     */
    private AlertDialog overTimeDialog;
    // 加载框
    private LoadingDialog loadingDialog;
    private String phone;
    /**
     * Count of codes sent today as reported by the server, used for the remaining-count toast.
     */
    private int sentCount;
    private AlertDialog.Builder dialogBuilder = null;

    /**
     * 重新发送验证码结果
     */
    private Handler resendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 加载框关闭
            loadingDialog.dismiss();
            // Dispatches on the id given to ApiRequest.post, then arg2 picks the outcome: 0 chains
            // the send-count query, 1010 toasts the String in obj, 9001 opens the over-time
            // dialog, and any other value only closes the loading dialog.
            switch (msg.arg1) {
                case 589881:
                    if (msg.arg2 == 0) {
                        Map<String, String> map = new HashMap<>();
                        if (userManager.getCurrentUser().getUserId() != null) {
                            map.put("userId", userManager.getCurrentUser().getUserId());
                        }
                        // 传递手机号
                        map.put("mobile", phone);
                        // The count reply arrives at sentCountHandler under id 589889 with an
                        // Integer result.
                        ApiRequest.post(ApiPaths.findTodaySendTimesPath, AppConstants.apiVersion1, map, sentCountHandler, 589889, new TypeToken<Integer>() {
                        });
                    } else if (msg.arg2 == 1010) {
                        String exception = (String) msg.obj;
                        Toast.makeText(BingdingValidationActivity.this, exception, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg2 == 9001) {
                        updateNetworkView();
                    }
                    break;
            }
        }
    };

    /**
     * 发送次数
     */
    private Handler sentCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589889:
                    if (msg.arg2 == 0) {
                        sentCount = (Integer) msg.obj;
                        // A fresh countdown starts only after the server confirms both the resend
                        // and the count; the previous timer cancelled itself when its tick reached
                        // -1, which is also when the resend button became visible.
                        initHeader();
                        // With the fixed limit of 5, a count of 4 shows 还剩1条.
                        Toast.makeText(BingdingValidationActivity.this, "为了您的账户安全，每天只能发送5次验证码，还剩" + (5 - sentCount) + "条", Toast.LENGTH_SHORT).show();
                    } else {
                        String exception = (String) msg.obj;
                        Toast.makeText(BingdingValidationActivity.this, exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 获取绑定手机号结果
     */
    private Handler bindingResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589844:
                    // Only a 0 result saves the number and calls logout2; any other code leaves
                    // the stored username untouched and shows the server's message.
                    if (msg.arg2 == 0) {
                        preferences.save("username", phone);
                        globalManager.logout2(true);
                        Toast.makeText(BingdingValidationActivity.this, "您修改绑定手机号成功，请重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        String exception = (String) msg.obj;
                        Toast.makeText(BingdingValidationActivity.this, exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * 初始化控件
     */
    private void registerSendReceiver() {
        //手机号码显示
        phoneNumberText = (TextView) findViewById(R.id.bingding_phone_number_txt);
        // 验证码输入框
        codeEdit = (EditText) findViewById(R.id.bingding_validation_edittext_txt);
        // 倒计时秒数
        countdownText = (TextView) findViewById(R.id.bingding_validation_txt);
        // The listener is this activity, and onClick has no case for this id, so a tap here
        // reaches only super.onClick.
        countdownText.setOnClickListener(this);
        // 取消键
        clearCodeButton = (ImageView) findViewById(R.id.bingding_retrieve_two_cancel_edittext_validation_imbt1);
        clearCodeButton.setOnClickListener(this);
        //下一步
        nextButton = (Button) findViewById(R.id.bingding_the_next_two_step_bt);
        nextButton.setOnClickListener(this);
        //重新获取验证码
        resendButton = (TextView) findViewById(R.id.bingding_get_the_password_again_btn);
        resendButton.setOnClickListener(this);
        //倒计时提示
        countdownHint = (TextView) findViewById(R.id.bingding_validation_info_txt);
        //验证内容提示
        phoneContentText = (TextView) findViewById(R.id.binding_phone_content_txt);
    }

    /**
     * 设置页面内容
     */
    private void layoutHeaderAndContent() {
        // 显示手机号码
        phoneNumberText.setText(phone);
        // 对验证码输入框加监听事件，获得焦点时显示取消键，失去焦点时隐藏
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });
        // 对验证内容提示字体颜色修改
        phoneContentText.setText(Html.fromHtml("<font color='#000000'>我们已经将</font><font color='#2A95F9'>验证码</font><font color='#000000'>发送到了此手机号码"));
    }

    /**
     * 显示超时提示框
     */
    private void updateNetworkView() {
        // Each call inflates a fresh dialog_over_time view and replaces overTimeDialog; its button
        // routes to the dialog_inactive_account case in onClick, and setCancelable(false) keeps
        // the back key from closing the dialog, so the button is the way out.
        if (0 == 0) {
            // 创建自定义Layout Dialog
            View overTimeView = LayoutInflater.from(this).inflate(R.layout.dialog_over_time, null);
            // 按钮
            Button inactiveButton = (Button) overTimeView.findViewById(R.id.dialog_inactive_account);
            // 添加按钮事件
            inactiveButton.setOnClickListener(this);
            // 创建AlertDialog.Builder对象
            dialogBuilder = new AlertDialog.Builder(this);
            // 根据AlertDialog.Builder对象创建AlertDialog对象
            overTimeDialog = dialogBuilder.create();
            // 设置自定义view
            overTimeDialog.setView(overTimeView, 0, 0, 0, 0);
            // 显示Dialog
            overTimeDialog.show();
            // 设置Dialog点击back键不消失
            overTimeDialog.setCancelable(false);
        }
    }


    /**
     * 倒计时提示
     */
    private void initHeader() {
        // Created here on the main thread so its messages run there; the Timer thread only posts
        // numbers and never touches views.
        final Handler countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks 59 down to 0 show the number and hide the resend button; the first
                // negative tick (-1, about 60 seconds after start) shows the resend button and
                // cancels the timer.
                if (msg.what >= 0) {
                    countdownText.setText("" + msg.what);
                    countdownHint.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    resendButton.setVisibility(View.GONE);
                } else {
                    countdownHint.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                    resendButton.setVisibility(View.VISIBLE);
                    countdownTimer.cancel();
                }
            }
        };
        countdownTimer = new Timer();
        // A delay of 0 and a period of 1000 ms make the first tick fire at once, then once per
        // second.
        countdownTimer.schedule(new TimerTask() {
            // The counter lives in the task and is post-decremented, so the first message carries
            // 59 and each later one is one less.
            int countdown = 59;

            @Override
            public void run() {
                Message message = new Message();
                message.what = countdown--;
                countdownHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 清空验证码输入框
            case R.id.bingding_retrieve_two_cancel_edittext_validation_imbt1:
                codeEdit.setText("");
                break;
            // 重新获取验证码
            case R.id.bingding_get_the_password_again_btn:
                // 记录重新获取验证码的次数
                preferences.save("validationState", preferences.getInt("validationState", 0) + 1);
                // The validationState counter above, read with default 0, rises by one on each
                // press (the first press stores 1) before the request is sent, so presses whose
                // request fails still count.
                loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> once = new HashMap<>();
                if (userManager.getCurrentUser().getUserId() != null) {
                    once.put("userId", userManager.getCurrentUser().getUserId());
                }
                once.put("mobile", phone);
                // The reply goes to resendHandler under id 589881, the same id used for the first
                // send in BingdingPhoneActivity.
                ApiRequest.post(ApiPaths.sendVerifyCodeForChangeMobilePath, AppConstants.apiVersion1, once, resendHandler, 589881, ConfirmCodeEntity.class);
                break;
            //下一步
            case R.id.bingding_the_next_two_step_bt:
                // Only an empty entry is rejected here; any non-empty text is sent for the server
                // to judge.
                String again = codeEdit.getText().toString();
                if (again == null || again.isEmpty()) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
                    loadingDialog.show();
                    Map<String, String> map = new HashMap<>();
                    if (codeEdit.getText().toString() != null) {
                        map.put("verifyCode", codeEdit.getText().toString());
                    }
                    if (phone != null) {
                        map.put("mobile", phone);
                    }
                    if (userManager.getCurrentUser().getUserId() != null) {
                        map.put("userId", userManager.getCurrentUser().getUserId());
                    }
                    // The reply arrives at bindingResultHandler under id 589844; a null phone or
                    // userId is left out of the map instead of being sent.
                    ApiRequest.post(ApiPaths.changeMobilePath, AppConstants.apiVersion1, map, bindingResultHandler, 589844, ConfirmCodeEntity.class);
                }
                break;
            // 点击超时提示框按钮
            case R.id.dialog_inactive_account:
                // Reached from the button inside the over-time dialog, which updateNetworkView
                // wires to this activity.
                overTimeDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载xml文件
        setContentView(R.layout.activity_binding_validation);
        // 设置头部各控件的显示状态及标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("绑定手机号");

        // 接收手机号码
        phone = getIntent().getStringExtra("phoneNumber");

        // phone must be read before layoutHeaderAndContent displays it, and the countdown starts
        // as soon as the screen opens.
        registerSendReceiver();
        layoutHeaderAndContent();
        initHeader();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            //当点击手机back键
            case KeyEvent.KEYCODE_BACK:
                // 关闭超时提示框
                if (overTimeDialog != null) {
                    overTimeDialog.dismiss();
                }
                // Back always closes this screen, first dismissing the over-time dialog if one was
                // created; returning true keeps super.onKeyDown from handling the key.
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
