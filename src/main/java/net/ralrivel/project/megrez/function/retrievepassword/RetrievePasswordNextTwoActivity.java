/*
 * Sets a new password for the number passed in under "phoneNumberNext". Before sending, onClick
 * checks that the new password is 6 to 20 ASCII letters or digits, differs from the number's text
 * from index 5 on, and matches the confirmation. If these pass it posts the password with the
 * number; if any check fails it shows a toast and sends nothing. On success resetPasswordHandler
 * saves the number as the "username" preference and calls globalManager.logout2(true); on failure
 * it shows the server's message.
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.UserUpdateMessageEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 说明：
 * 找回密码：设置新密码
 */
public class RetrievePasswordNextTwoActivity extends SubFragmentActivity implements View.OnClickListener {
    private EditText newPasswordEdit;//输入新密码
    private EditText confirmPasswordEdit;//再次输入新密码
    private Button finishButton;//完成按钮
    private ImageView clearConfirmPasswordButton;//再次确认密码的叉按钮
    private ImageView clearNewPasswordButton;//新密码的叉按钮


    /**
     * Number from the previous screen; onClick calls substring on it, so it must be present for
     * the finish button to work.
     */
    private String phoneNumber;
    private LoadingDialog loadingDialog;

    /**
     * 初始化各控件
     */
    private void registerSendReceiver() {
        // Binds views and listeners; it runs from onCreate after setContentView and before
        // layoutHeaderAndContent uses these fields.
        newPasswordEdit = (EditText)findViewById(R.id.enter_a_new_password);//新密码
        confirmPasswordEdit = (EditText)findViewById(R.id.retrieve_three_validation_edittext_txt);//重新输入新密码

        finishButton = (Button)findViewById(R.id.retrieve_finish_bt);//完成按钮
        finishButton.setOnClickListener(this);

        clearNewPasswordButton = (ImageView)findViewById(R.id.retrieve_three_cancel_edittext_imbt);//新密码的叉按钮
        clearNewPasswordButton.setOnClickListener(this);
        clearConfirmPasswordButton = (ImageView)findViewById(R.id.enter_a_new_password_again_imb);//重新确认密码的按钮
        clearConfirmPasswordButton.setOnClickListener(this);
    }

    /**
     * 初始化各控件相应的操作
     * 获取焦点时显示叉按钮
     */
    private void layoutHeaderAndContent() {

        // Each clear icon is visible only while its own field has focus.
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//新密码

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){

                    clearNewPasswordButton.setVisibility(View.VISIBLE);//获取焦点属性显示错号
                }else{
                    clearNewPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//确认密码

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){

                    clearConfirmPasswordButton.setVisibility(View.VISIBLE);//获取焦点属性显示错号
                }else{
                    clearConfirmPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.retrieve_three_cancel_edittext_imbt://新密码的默认关闭
                newPasswordEdit.setText("");
                break;
            case R.id.enter_a_new_password_again_imb://确认密码的默认关闭
                confirmPasswordEdit.setText("");
                break;
            case R.id.retrieve_finish_bt://完成按钮回调

                String newPasswordPassword =  newPasswordEdit.getText().toString();
                String confirmPasswordPassword =  confirmPasswordEdit.getText().toString();

                // The anchors together with matches() need the whole text to be 6 to 20 characters
                // from 0-9, A-Z and a-z; "abc12" (five characters) or "abc 123" (space) fail.
                Pattern p2 = Pattern.compile("^[0-9A-Za-z]{6,20}$");
                Matcher matcher2 = p2.matcher(newPasswordPassword);

                boolean b2 = matcher2.matches();
                if(b2){
                    //确定密码不能为电话号码后六位数字
                    if (phoneNumber.substring(5).equals(newPasswordPassword)){
                        Toast.makeText(this, "请修改密码！！！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //新密码为空验证
                    if(StringUtils2.isEmpty(newPasswordPassword)&&StringUtils2.isEmpty(confirmPasswordPassword)){
                        Toast.makeText(this, "还没设置验证码~", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }else{
                    Toast.makeText(this, "请输入6-20位字母或数字", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Reached only after the format checks; the confirmation is compared as typed, so
                // "abc123" against "abc123 " counts as a mismatch.
                if(newPasswordPassword.equals(confirmPasswordPassword)){
                    loadingDialog = new LoadingDialog(RetrievePasswordNextTwoActivity.this, getString(R.string.common_loading_dialog));
                    loadingDialog.show();
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("mobile", phoneNumber);
                    parms.put("password", newPasswordPassword);
                    // The reply goes to resetPasswordHandler under code 589857, which its switch
                    // matches.
                    ApiRequest.post(ApiPaths.updatePasswordByMobilePath,AppConstants.apiVersion1, parms, resetPasswordHandler, 589857, UserUpdateMessageEntity.class);

                }else{
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                break;
        }
    }


    /**
     * 重置密码的回调
     */
    private Handler resetPasswordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // loadingDialog was created by the finish click that started this request.
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589857:{//重置密码的回调
                    if (msg.arg2 == 0) {//请求成功
                        //回调成功，保存手机号码
                        Toast.makeText(RetrievePasswordNextTwoActivity.this, "新密码设置成功",Toast.LENGTH_SHORT).show();
                        // The number is saved under "username" before logout2(true) is called, so
                        // it is stored whatever that call does next.
                        preferences.save("username",phoneNumber);
                        globalManager.logout2(true);
                    } else {//请求失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextTwoActivity.this,errorMsg, Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
            }
        }
    };


    /**
     * 初始化面板
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_retrieve_password_next_two);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("找回密码");

        Intent intent = getIntent();
        // Same key the previous screen put the number under.
        phoneNumber = intent.getStringExtra("phoneNumberNext");

        registerSendReceiver();
        layoutHeaderAndContent();//初始化每个页面的执行方法
    }
}
