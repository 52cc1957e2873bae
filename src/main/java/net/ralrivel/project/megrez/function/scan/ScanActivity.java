/*
 * Runs a camera barcode scan and hands a checked code on to login confirmation. A CaptureFragment
 * fills the container and reports each decode to captureListener. A decoded string is posted to
 * the scan-check endpoint, and on success resultHandler starts ConfirmLoginActivity with the
 * barcode and closes this screen. A failed decode only shows a hint toast.
 */
package net.ralrivel.project.megrez.function.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;

/*二维码扫一扫
*
* */
public class ScanActivity extends SubFragmentActivity {

    private CaptureFragment captureFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("二维码/条码");
        setHeaderVisibility(View.GONE, View.VISIBLE,
                View.GONE, View.VISIBLE,
                View.GONE, View.GONE);
        setContentView(R.layout.activity_scan);

        captureFragment = new CaptureFragment();
        // The layout id is stored as the fragment's arguments, which Android accepts only before
        // the fragment is attached, so this must precede the transaction below.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_capture);//fragment loading 层

        captureFragment.setAnalyzeCallback(captureListener);//扫码结果回调
        //替换fragment到container
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    CodeUtils.AnalyzeCallback captureListener = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("barcode", result);
            // The raw decoded text is sent as is, with "isScan" as the string "1"; nothing checks
            // the text locally before the request.
            params.put("isScan", "1");
            // 589973: 扫码校验请求
            ApiRequest.post(ApiPaths.barcodeScanPath, AppConstants.apiVersion1, params, resultHandler, 589973, CommonEntity.class);
        }

        @Override
        public void onAnalyzeFailed() {
            registerSendReceiver();
        }
    };

    private void registerSendReceiver() {
        // Builds a long, centered toast and, when the toast exposes a view, inserts the error
        // image at index 0 so it comes before the text.
        Toast toast = Toast.makeText(getApplicationContext(), "看不清你是谁\n请再扫一扫", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        ImageView image = new ImageView(getApplicationContext());
        image.setImageResource(R.mipmap.error_tip);
        if (toastLayout != null) {// 文字Toast在新系统上没有自带的View
            toastLayout.addView(image, 0);
        }
        toast.show();
    }

    //扫码结果信息
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589973:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(ScanActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The barcode is read back from the "params" map in the message's data
                        // bundle, not from the CommonEntity in obj. If the bundle or map is
                        // missing, a null barcode is still passed on.
                        Bundle bundle = msg.getData();
                        HashMap<String, String> params = null;
                        if (bundle != null) {
                            params = (HashMap<String, String>) bundle.get("params");
                        }
                        String barCode = null;
                        if (params != null) {
                            barCode = params.get("barcode");
                        }
                        Intent intent = new Intent(ScanActivity.this, ConfirmLoginActivity.class);
                        intent.putExtra("barcode", barCode);
                        startActivity(intent);
                        // Finishing here takes the scanner off the back stack, so leaving the
                        // confirm screen does not return to the camera.
                        ScanActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }

        }
    };

}
