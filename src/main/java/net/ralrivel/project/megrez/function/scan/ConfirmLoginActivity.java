/*
 * Confirms a scanned login barcode. The screen shows a tip naming the app, and the confirm button
 * posts the barcode from the intent extra together with the current user's name. loginHandler then
 * closes the screen when the returned state is the success state, or shows an error toast. The
 * header's close button and the cancel button both just finish the activity.
 */
package net.ralrivel.project.megrez.function.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ConfirmLoginStateEnum;
import net.ralrivel.project.megrez.entity.ConfirmLoginDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ConfirmLoginActivity extends SubFragmentActivity {

    @BindView(R.id.cancel_btn)
    Button mCancelBtn;

    @BindView(R.id.confirm_login_btn)
    Button mConfirmLoginBtn;

    @BindView(R.id.confirm_login_tip)
    TextView mConfirmLoginTip;

    /**
     * Receives clicks from the header's left button, wired in onCreate, and from both bound
     * buttons; each case is chosen by the clicked view's id.
     */
    @Override
    @OnClick({R.id.confirm_login_btn, R.id.cancel_btn})
    public void onClick(View v) {
        Map<String, String> params;
        switch (v.getId()) {
            case R.id.base_header_left_btn:
                finish();
                break;
            case R.id.confirm_login_btn:
                params = new HashMap<String, String>();
                // The "barcode" extra is set by ScanActivity and can be null when the scan reply's
                // message data carried no params.
                params.put("barcode", getIntent().getStringExtra("barcode"));
                params.put("userName", userManager.getCurrentUser().getUsername());
                // 589974: 扫码登录确认请求
                ApiRequest.post(ApiPaths.barcodeLoginPath, AppConstants.apiVersion1, params, loginHandler, 589974, ConfirmLoginDataEntity.class);
                break;
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }

    //确认登录
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            // The code treats arg1 as the request code given to ApiRequest.post and a nonzero arg2
            // as failure, in which case obj is read as the error text rather than the entity.
            switch (msg.arg1) {
                case 589974:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(ConfirmLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmLoginDataEntity data = (ConfirmLoginDataEntity) msg.obj;
                        // Only a non-null entity whose state equals the Success enum's state
                        // counts as a login; a null entity or any other state gets the
                        // expired-code message and the screen stays open.
                        if (data != null && ConfirmLoginStateEnum.Success.getState().equals(data.getState())) {
                            Toast.makeText(ConfirmLoginActivity.this, "登录成功,页面跳转中，请稍后。。。！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ConfirmLoginActivity.this, "二维码已失效或网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("登录确认");
        leftButton.setText("关闭");
        leftButton.setOnClickListener(this);
        setHeaderVisibility(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
        // setContentView must come before ButterKnife.bind, because binding looks the views up in
        // this layout; mConfirmLoginTip is only usable after bind.
        setContentView(R.layout.activity_confirm_login);
        ButterKnife.bind(this);
        mConfirmLoginTip.setText(String.format(getString(R.string.scan_confirm_login), ThemeManager.getInstance().getConfig().getAppName()));
    }

}
