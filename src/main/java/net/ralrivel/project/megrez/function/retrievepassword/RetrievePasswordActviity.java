/*
 * Collects and checks a phone number, then runs a chain of three requests before it opens the
 * verification-code screen. A click on the next button copies the text into mobile. If the text is
 * exactly eleven digits, it asks the server whether the number exists. checkPhoneHandler,
 * sendCodeHandler and remainingCountHandler each fire the next request on success, so the order
 * is: existence check, send the code, then read the daily send count. Each handler reads the
 * shared mobile field and the single loadingDialog created at click time, and a failure at any
 * step ends the chain with a toast of the server's message. A number passed in under the
 * "phoneNumber" extra fills the field in advance.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 说明：
 * 找回密码页面：输入手机号
 */
public class RetrievePasswordActviity extends SubFragmentActivity implements View.OnClickListener {

    private EditText phoneEditText;//输入电话号码控件
    private ImageView clearPhoneButton;//清除电话号码文字
    private Button nextButton;//下一步按钮

    private LoadingDialog loadingDialog;
    /**
     * mobile holds the number typed at click time and is what every request in the chain sends;
     * phoneNumber is only the value from the launching intent, used to fill the field.
     */
    private String mobile, phoneNumber;

    /**
     * Handles the existence check. arg1 carries the request code given to ApiRequest.post (589858
     * here), arg2 is 0 on success, and otherwise obj holds an error string.
     */
    private Handler checkPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog shown by onClick is dismissed on every reply, even though the chained
            // requests below do not show it again.
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589858: {
                    //判断手机号码是否存在的回调
                    if (msg.arg2 == 0) {//请求成功
                        //发送验证码
                        Map<String, String> parm = new HashMap<String, String>();
                        parm.put("mobile", mobile);
                        // On success the code is sent straight to the same number; the reply goes
                        // to sendCodeHandler under code 589845, which must match the case in that
                        // handler's switch.
                        ApiRequest.post(ApiPaths.sendVerifyCodePath, AppConstants.apiVersion1, parm, sendCodeHandler, 589845, ConfirmCodeEntity.class);
                    } else {//请求失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    private Handler sendCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589845: {
                    //短信验证码发送到手机的回调
                    if (msg.arg2 == 0) {//请求成功
                        //获取发送短信验证码成功的回调
                        Map<String, String> params = new HashMap<String, String>();
                        if (mobile != null) {
                            params.put("mobile", mobile);
                        }
                        // The daily send count is requested as a bare Integer; the anonymous
                        // TypeToken subclass keeps the generic type so Gson can parse it.
                        ApiRequest.post(ApiPaths.findTodaySendTimesPath, AppConstants.apiVersion1, params, remainingCountHandler, 589889, new TypeToken<Integer>() {
                        });
                    } else {//请求失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };
    private Handler remainingCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589889: {
                    if (msg.arg2 == 0) {//请求成功
                        // obj is unboxed from Integer, so the reply must carry a number; the toast
                        // shows 5 minus it, e.g. a reply of 2 reads as 3 left.
                        int remainingCount = (Integer) msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this, "为了您的账户安全，每天只能发送5次验证码，还剩" + (5 - remainingCount) + "条", Toast.LENGTH_SHORT).show();

                        //进入下一个页面
                        Intent inNow = new Intent(RetrievePasswordActviity.this, RetrievePasswordNextActivity.class);
                        // The next screen reads the number under "phoneNumberNext", the key
                        // RetrievePasswordNextActivity uses in onCreate.
                        inNow.putExtra("phoneNumberNext", mobile);
                        startActivity(inNow);

                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };


    /**
     * 初始化各控件
     */
    private void registerSendReceiver() {
        // Only binds views and click listeners; it must run after setContentView and before
        // layoutHeaderAndContent, which uses these fields.
        phoneEditText = (EditText) findViewById(R.id.phone_edittext_txt);//输入电话号码控件

        clearPhoneButton = (ImageView) findViewById(R.id.cancel_edittext_imbt);//清除电话号码文字
        clearPhoneButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.the_next_one_step_bt);
        nextButton.setOnClickListener(this);

    }

    /**
     * 初始化各控件相应操作
     * 显示传入的手机号，获取焦点时显示清除按钮
     */
    private void layoutHeaderAndContent() {

        // With no passed number the field shows a hint; otherwise the number is filled in so the
        // user can press next straight away.
        if (StringUtils2.isEmpty(phoneNumber)) {
            phoneEditText.setHint("您的手机号");
        } else {
            phoneEditText.setText(phoneNumber);
        }
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_edittext_imbt://清楚文字
                phoneEditText.setText("");
                break;
            case R.id.the_next_one_step_bt://下一步按钮
                mobile = phoneEditText.getText().toString();
                // matches() needs the whole text to be eleven digits, so "1381234567" (ten digits)
                // or "138-1234-5678" fail and only a toast is shown.
                Pattern p = Pattern.compile("\\d{11}");
                Matcher matcher = p.matcher(mobile);
                boolean b = matcher.matches();
                if (b) {

                    //连接接口，判段手机号是否存在

                    loadingDialog = new LoadingDialog(RetrievePasswordActviity.this, getString(R.string.common_loading_dialog));
                    loadingDialog.show();
                    Map<String, String> parm = new HashMap<String, String>();
                    parm.put("mobile", mobile);
                    ApiRequest.post(ApiPaths.isExistedMobilePath, AppConstants.apiVersion1, parm, checkPhoneHandler, 589858, CommonEntity.class);


                } else {
                    Toast.makeText(RetrievePasswordActviity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
            // After a successful post the case has no break and falls through to default, which
            // only breaks.
            default:
                break;
        }
    }

    /**
     * 面板初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_retrieve_password);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("找回密码");

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");

        // Views are bound first and then set up, since layoutHeaderAndContent uses the fields set
        // by registerSendReceiver.
        registerSendReceiver();
        layoutHeaderAndContent();
    }


}
