/*
 * Checks the SMS verification code for a number passed in under "phoneNumberNext", with a
 * sixty-second countdown before a resend is offered. onCreate binds views, styles the text and
 * starts the first countdown. The next button posts the typed code, and on success
 * verifyCodeHandler opens the new-password screen with the same number. The resend control posts a
 * new send request. On success resendCodeHandler asks for today's send count, and that reply's
 * handler restarts the countdown and shows how many sends are left. A reply with arg2 9001 instead
 * opens a timeout dialog whose OK button is routed back through onClick.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import android.app.AlertDialog;
import android.content.Intent;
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
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 说明：
 * 找回密码：输入验证码
 */
public class RetrievePasswordNextActivity extends SubFragmentActivity implements View.OnClickListener {
    private TextView phoneNumberText;//手机号码显示控件
    private EditText verifyCodeEdit;//输入验证码控件
    private Button nextButton;//下一步按钮
    private TextView countdownText;//验证码重新发送控件，文字部分
    private TextView contentText;//验证码发送的文字
    private LoadingDialog loadingDialog;

    private String phoneNumber;//获取手机号码

    /**
     * Last daily send count returned by the server. It starts at 0 and is only replaced when a
     * reply carries a non-null value, so the toast otherwise falls back to the previous count.
     */
    private int remainingCount;
    private TextView resendText;//重新发送文字控件
    private TextView countdownInfoText;//验证码写到手机上的文字
    private ImageView clearVerifyButton;;//黑色关闭图片
    /**
     * Timeout dialog, also checked by onKeyDown so that back closes it first.
     */
    private AlertDialog timeoutDialog;

    /**
     * 初始化各控件
     */
    private void registerSendReceiver() {
        phoneNumberText = (TextView)findViewById(R.id.phone_number_txt);//手机号码显示控件
        verifyCodeEdit = (EditText)findViewById(R.id.validation_edittext_txt);//输入验证码控件
        countdownText = (TextView)findViewById(R.id.validation_txt);//验证码重新发送倒计时控件
        countdownText.setOnClickListener(this);
        clearVerifyButton = (ImageView)findViewById(R.id.retrieve_two_cancel_edittext_validation_imbt1);//黑色关闭图标
        clearVerifyButton.setOnClickListener(this);

        nextButton  = (Button)findViewById(R.id.the_next_two_step_bt);//下一步
        nextButton.setOnClickListener(this);

        resendText = (TextView)findViewById(R.id.get_the_password_again_btn);//重新发送按钮
        resendText.setOnClickListener(this);
        countdownInfoText = (TextView)findViewById(R.id.validation_info_txt);//验证码写到手机上的文字
        contentText = (TextView)findViewById(R.id.validation_content_txt);//验证码发送的文字
    }

    /**
     * 初始化各控件相应的操作
     * 显示手机号，获取焦点时显示关闭图标，
     * 内容的显示和字体颜色的设定
     */
    private void layoutHeaderAndContent() {
        //显示手机号
        phoneNumberText.setText(phoneNumber);

        // This text is replaced by the second setText below, so the HTML-styled version is the one
        // that appears.
        contentText.setText("我们已将"+Html.fromHtml("<font color=\"#2A95F9\">验证码</font>")+"发送到了此手机号码");
        //获取焦点时显示关闭图标
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearVerifyButton.setVisibility(View.VISIBLE);//关闭黑图标获取焦点
                } else {
                    clearVerifyButton.setVisibility(View.GONE);
                }
            }
        });

        // Passing the Spanned from Html.fromHtml straight to setText keeps the font colours, with
        // only the word for the code shown in blue.
        contentText.setText(

                Html.fromHtml("<font color='#000000'>我们已经将</font>"+
                        "<font color='#2A95F9'>验证码</font>"+"<font color='#000000'>发送到了此手机号码"));

    }


    /**
     * 重新发送验证码的回调
     */
    private Handler resendCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // loadingDialog was created by the resend click that started this request, so it is
            // set when this runs.
            loadingDialog.dismiss();
            switch (msg.arg1){
                case 589845:{//重新验证
                    if (msg.arg2 == 0) {//请求成功
                        Map<String, String> params = new HashMap<String, String>();
                        if (phoneNumber != null) {
                            params.put("mobile", phoneNumber);
                        }
                        // Chains to the daily count request; remainingCountHandler restarts the
                        // countdown only after this second reply.
                        ApiRequest.post(ApiPaths.findTodaySendTimesPath, AppConstants.apiVersion1, params, remainingCountHandler, 589889, new TypeToken<Integer>() {});
                    } else if (msg.arg2 == 9001) {//超时
                        updateNetworkView();
                    } else {//请求失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 校验验证码的回调
     */
    private Handler verifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589841: {//判断验证码是否正确
                    if (msg.arg2 == 0) {//请求成功
                        // The next screen reads the number under the same "phoneNumberNext" key.
                        Intent inFive = new Intent(RetrievePasswordNextActivity.this,RetrievePasswordNextTwoActivity.class);
                        inFive.putExtra("phoneNumberNext",phoneNumber);
                        startActivity(inFive);
                    } else {//请求失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 请求获取今日发送手机验证码次数的回调
     */
    private Handler remainingCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();

            switch (msg.arg1) {
                case 589889: {
                    if (msg.arg2 == 0) {
                        Integer remainingCount = (Integer) msg.obj;
                        // A null value keeps the old field, e.g. a previous 2 still gives "3 left"
                        // in the toast below.
                        if (remainingCount != null) {
                            RetrievePasswordNextActivity.this.remainingCount = remainingCount;
                        }

                        //打开重新发送验证码计数器
                        initHeader();
                        Toast.makeText(RetrievePasswordNextActivity.this, "为了您的账户安全，每天只能发送5次验证码，还剩" + (5 - RetrievePasswordNextActivity.this.remainingCount) + "条", Toast.LENGTH_SHORT).show();

                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Holds the most recent timer; the countdown handler cancels whatever this field refers to
     * once the count drops below zero.
     */
    Timer countdownTimer;
    private void initHeader() {
        // Timer tasks run on a background thread, so each tick is posted to this handler, created
        // on the main thread, and only the handler touches the views.
        final Handler countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what carries the seconds left. Values 59 down to 0 show the countdown; the first
                // negative value, -1 after sixty ticks, brings back the resend control and stops
                // the timer.
                if (msg.what >= 0) {
                    countdownText.setText("" + msg.what);
                    countdownInfoText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    resendText.setVisibility(View.GONE);
                } else {
                    countdownInfoText.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                    resendText.setVisibility(View.VISIBLE);
                    countdownTimer.cancel();
                }
            }
        };

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            // The counter lives in the task, so each initHeader call starts again at 59; the first
            // tick fires at once (delay 0), then one every 1000 ms.
            int counter = 59;
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value before lowering it, e.g. 59 on the first
                // run and 58 on the second.
                msg.what = this.counter--;
                countdownHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the timeout dialog is open, back only dismisses it and returns false; otherwise the
        // activity finishes before the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
                return false;
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateNetworkView() {
        // Inflated without a parent because the view is handed to the dialog, and the zero spacing
        // lets the layout fill it.
        View timeoutLayout = LayoutInflater.from(RetrievePasswordNextActivity.this).inflate(R.layout.dialog_over_time, null);
        Button okButton = (Button) timeoutLayout.findViewById(R.id.dialog_inactive_account);
        // The OK button uses this activity's onClick, whose dialog_inactive_account case dismisses
        // the dialog.
        okButton.setOnClickListener(this);
        timeoutDialog = new AlertDialog.Builder(this).create();
        timeoutDialog.setView(timeoutLayout, 0, 0, 0, 0);
        timeoutDialog.show();
        // Not cancelable, so an outside touch or the dialog's own back handling does not close it;
        // the OK button does.
        timeoutDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.retrieve_two_cancel_edittext_validation_imbt1://关闭按钮
                verifyCodeEdit.setText("");
                break;

            case R.id.dialog_inactive_account:
                timeoutDialog.dismiss();
                break;


            case R.id.the_next_two_step_bt://下一步按钮

                // An empty code is rejected here without a request; any other text is sent as
                // typed and checked by the server.
                if(StringUtils2.isEmpty(verifyCodeEdit.getText())){
                    Toast.makeText(RetrievePasswordNextActivity.this, "请输入验证码!!!", Toast.LENGTH_SHORT).show();
                    break;
                }

                loadingDialog = new LoadingDialog(RetrievePasswordNextActivity.this, getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> parm = new HashMap<String, String>();
                parm.put("mobile", phoneNumber);
                parm.put("verifyCode", verifyCodeEdit.getText().toString());
                // The reply goes to verifyCodeHandler under code 589841, which matches its switch.
                ApiRequest.post(ApiPaths.isVerifyCodeRightPath, AppConstants.apiVersion1, parm, verifyCodeHandler, 589841, ConfirmCodeEntity.class);
                break;
            case R.id.get_the_password_again_btn://重新发送验证码
                loadingDialog = new LoadingDialog(RetrievePasswordNextActivity.this, getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("mobile", phoneNumber);

                // Resend uses the send-code request code 589845, which resendCodeHandler's switch
                // matches.
                ApiRequest.post(ApiPaths.sendVerifyCodePath, AppConstants.apiVersion1, parms, resendCodeHandler, 589845, ConfirmCodeEntity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化面板
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_retrieve_password_next);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("找回密码");

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumberNext");

        registerSendReceiver();
        layoutHeaderAndContent();
        // The first countdown starts as soon as the screen opens, since the previous screen has
        // just sent a code.
        initHeader();
    }

}
