/*
 * First step of rebinding the phone number: the user re-enters the current password, which is
 * posted to the server for checking before BingdingPhoneActivity opens. onCreate inflates the
 * layout, registerSendReceiver looks up the views and wires clicks, and layoutHeaderAndContent
 * then adds the focus listener that needs those fields. Clicking next shows a LoadingDialog and
 * sends the request asynchronously. passwordHandler closes the dialog and either opens the next
 * screen or toasts the server's message.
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

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.PasswordRightEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class BindingActivity extends SubFragmentActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private ImageView clearButton;
    private Button nextButton;
    /**
     * Text taken from the input on each next click; it is sent only when non-empty.
     */
    private String password;
    // 加载框
    private LoadingDialog loadingDialog;

    /**
     * 输入密码判断handle
     */
    private Handler passwordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 加载框关闭
            loadingDialog.dismiss();
            // The handler expects arg1 to echo the id given to ApiRequest.post, arg2 of 0 for
            // success with the parsed entity in obj, and otherwise a String message in obj; a
            // message with any other id only closes the dialog.
            switch (msg.arg1) {
                case 589843:
                    if (msg.arg2 == 0) {
                        PasswordRightEntity entity = (PasswordRightEntity) msg.obj;
                        // 跳转到填写手机号界面
                        Intent i = new Intent(BindingActivity.this, BingdingPhoneActivity.class);
                        // The activity is not finished here, so back from the phone screen returns
                        // to this password step.
                        startActivity(i);
                    } else {
                        String exception = (String) msg.obj;
                        Toast.makeText(BindingActivity.this, exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void registerSendReceiver() {
        //密码输入框
        oldPasswordEdit = (EditText) findViewById(R.id.bingding_old_pwd_et);
        // 取消键
        clearButton = (ImageView) findViewById(R.id.bingding_cancel_edittext_imbt);
        clearButton.setOnClickListener(this);
        // 下一步绑定
        nextButton = (Button) findViewById(R.id.bingding_next_step_old_pwd_bt);
        nextButton.setOnClickListener(this);
    }

    /**
     * 设置输入框焦点监听
     */
    private void layoutHeaderAndContent() {
        // 对密码输入框加监听事件，获得焦点时显示取消键，失去焦点时隐藏
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
        switch (view.getId()) {
            // 点击取消键清空密码输入框的内容
            case R.id.bingding_cancel_edittext_imbt:
                oldPasswordEdit.setText("");
                break;
            case R.id.bingding_next_step_old_pwd_bt:
                password = oldPasswordEdit.getText().toString();
                // 判断密码输入框内容，不能为空
                if (password == null || password.isEmpty()) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A new dialog is created for each request and kept in the field so that
                    // passwordHandler can dismiss it when the reply arrives.
                    loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
                    loadingDialog.show();
                    Map<String, String> map = new HashMap<>();
                    // 请求参数依次为：请求路径、api版本号、请求参数、回调handler、通信id、返回数据类
                    map.put("userId", userManager.getCurrentUser().getUserId());
                    map.put("password", password);
                    // The reply comes back through passwordHandler with id 589843, which must
                    // match the case label there.
                    ApiRequest.post(ApiPaths.isPasswordRightPath, AppConstants.apiVersion1, map, passwordHandler, 589843, PasswordRightEntity.class);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载xml文件
        setContentView(R.layout.activity_binding);
        // 设置头部各控件的显示状态及标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("绑定手机号");

        // registerSendReceiver must run first, because layoutHeaderAndContent attaches its
        // listener to the EditText field that it assigns.
        registerSendReceiver();
        layoutHeaderAndContent();

    }
}
