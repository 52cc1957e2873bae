/*
 * Second step of rebinding: the user enters a new 11-digit number, which is posted to
 * sendVerifyCodeForChangeMobilePath; on success a second request fetches today's send count. The
 * requests chain through two Handlers. phoneCheckHandler reacts to the send and starts the count
 * query. sendCountHandler toasts the remaining daily allowance and opens
 * BingdingValidationActivity with the number as the phoneNumber extra. The phone field is shared
 * by onClick and both handlers, and the LoadingDialog shown on click is closed by the replies.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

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
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class BingdingPhoneActivity extends SubFragmentActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private ImageView clearButton;
    private Button nextButton;
    // 加载框
    private LoadingDialog loadingDialog;
    /**
     * Input text, refreshed at the start of every click so that both handlers use the number that
     * was checked and sent.
     */
    private String phone;

    /**
     * 发送验证码结果
     */
    private Handler phoneCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            // As in the other handlers, arg1 must equal the id passed to ApiRequest.post (589881
            // here); arg2 of 0 means success, and anything else carries a String message in obj.
            switch (msg.arg1) {
                case 589881:
                    if (msg.arg2 == 0) {
                        // On success a second request is chained, identifying the user by mobile
                        // and userId.
                        Map<String, String> map = new HashMap<>();
                        if (phone != null) {
                            map.put("mobile", phone);
                        }
                        map.put("userId", userManager.getCurrentUser().getUserId());
                        // Gson's TypeToken carries the Integer result type, matching the Integer
                        // cast in sendCountHandler.
                        ApiRequest.post(ApiPaths.findTodaySendTimesPath, AppConstants.apiVersion1, map, sendCountHandler, 589889, new TypeToken<Integer>() {
                        });
                    } else {
                        String exception = (String) msg.obj;
                        Toast.makeText(BingdingPhoneActivity.this, exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     *  当天发送次数检测
     */
    private Handler sendCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589889:
                    if (msg.arg2 == 0) {
                        int sentCount = (Integer) msg.obj;
                        // The daily limit of 5 is fixed here; for example, a reported count of 2
                        // shows 还剩3条.
                        Toast.makeText(BingdingPhoneActivity.this, "为了您的账户安全，每天只能发送5次验证码，还剩" + (5 - sentCount) + "条", Toast.LENGTH_SHORT).show();
                        // The extra key phoneNumber must match the key that
                        // BingdingValidationActivity reads in onCreate.
                        Intent i = new Intent(BingdingPhoneActivity.this, BingdingValidationActivity.class);
                        //传递手机号码
                        i.putExtra("phoneNumber", phone);
                        startActivity(i);
                    } else {
                        String exception = (String) msg.obj;
                        Toast.makeText(BingdingPhoneActivity.this, exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * 初始化控件
     */
    private void registerSendReceiver() {
        //手机号码输入框
        phoneEdit = (EditText) findViewById(R.id.bingding_phone_edittext_txt);
        //输入取消键
        clearButton = (ImageView) findViewById(R.id.cancel_edittext_imbt);
        clearButton.setOnClickListener(this);
        //下一步
        nextButton = (Button) findViewById(R.id.bingding_the_next_one_step_bt);
        nextButton.setOnClickListener(this);
    }

    /**
     * 设置输入框焦点监听
     */
    private void layoutHeaderAndContent() {
        // 对手机号码输入框加监听事件，获得焦点时显示取消键，失去焦点时隐藏
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This is read before the switch, so even a clear click sets phone to the text as it was
        // before clearing.
        phone = phoneEdit.getText().toString();
        switch (view.getId()) {
            //点击取消键清空输入内容
            case R.id.cancel_edittext_imbt:
                phoneEdit.setText("");
                break;
            // matches() requires the whole text to be exactly 11 digits: 12345678901 passes, while
            // a 10-digit entry, or one with a space or a + prefix, gets the format toast.
            case R.id.bingding_the_next_one_step_bt:
                //判定输入手机号码是否为11位数字
                if (Pattern.compile("\\d{11}").matcher(phone).matches()) {
                    loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
                    loadingDialog.show();
                    Map<String, String> map = new HashMap<>();
                    // userId is added only when non-null, so without it the request carries just
                    // mobile; the reply goes to phoneCheckHandler under id 589881.
                    if (userManager.getCurrentUser().getUserId() != null) {
                        map.put("userId", userManager.getCurrentUser().getUserId());
                    }
                    map.put("mobile", phone);
                    ApiRequest.post(ApiPaths.sendVerifyCodeForChangeMobilePath, AppConstants.apiVersion1, map, phoneCheckHandler, 589881, ConfirmCodeEntity.class);
                } else {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置头部各控件的显示状态
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // 加载xml文件
        setContentView(R.layout.activity_binding_phone);
        setHeaderTitle("绑定手机号");

        registerSendReceiver();
        layoutHeaderAndContent();

    }
}
