/*
 * Edits the current user's personal signature. On save, the text is rejected if it contains
 * emoji-range characters, and an empty box is replaced with a fixed default text. The value is
 * posted as the single "signature" field with request code 589862. On success, the handler stores
 * it on the locally cached user and closes the screen; on failure it shows a toast and keeps the
 * screen open.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class ActivitySignature extends SubFragmentActivity implements View.OnClickListener {
    private EditText  signatureEdit;
    /**
     * Signature passed in the "signature" intent extra; used only to prefill the edit box.
     */
    private String    initialSignature;

    /**
     * The value being saved. The handler copies it to the cached user after a successful reply, so
     * it must be set before the request is sent.
     */
    private String    signature;

    /**
     * Dismisses the loading dialog on every message. For request code 589862, an arg2 of 0 stores
     * the signature locally and finishes the activity; any other arg2 shows a failure toast.
     */
    private Handler   handler = new Handler() {
                                  @Override
                                  public void handleMessage(Message msg) {
                                      super.handleMessage(msg);
                                      LoadingDialog.dismissLoading();
                                      switch (msg.arg1) {
                                      case 589862:
                                          if (msg.arg2 == 0) {
                                              Toast.makeText(ActivitySignature.this, "保存信息成功", Toast.LENGTH_SHORT).show();
                                              LoginUserManager.getInstance().getCurrentUser().setSiganature(signature);
                                              finish();
                                          } else {

                                              String err = (String) msg.obj;
                                              Toast.makeText(ActivitySignature.this, "更改信息失败", Toast.LENGTH_SHORT).show();
                                          }
                                          break;
                                      default:
                                          break;
                                      }
                                  }
                              };

    @Override
    public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == (R.id.base_header_left_btn)) {
			finish();
		} else if (v.getId() == (R.id.base_header_right_btn)) {
			signature = signatureEdit.getText().toString();
			// 作下表情过滤
			Pattern pattern = Pattern.compile("^[^\\x{10000}-\\x{10FFFF}\\u2600-\\u27bf]+$");
			Boolean judge = pattern.matcher(signature).matches();
			// Empty text never reaches the pattern check and goes to the default-text branch.
			if (StringUtils2.isNotEmpty(signature)) {
				if (judge) {
					LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userManager.getCurrentUser().getUserId());
					params.put("signature", signature);
					List<String> fields = new ArrayList<String>(1);
					fields.add("signature");
					// The fields list names the only field the server should change; the request
					// code sends the reply to the handler's 589862 case.
					ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params, fields, handler, 589862, new TypeToken<User>() {});
				} else {
					Toast.makeText(ActivitySignature.this, "不能输入非法的字符！", Toast.LENGTH_LONG).show();
				}
			} else {
				LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
				// This fixed text is sent in place of an empty signature and, on success, is
				// stored locally just like typed text.
				signature = "好懒哟，什么都没有写呢!";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userManager.getCurrentUser().getUserId());
				params.put("signature", signature);
				List<String> fields = new ArrayList<String>(1);
				fields.add("signature");
				ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params, fields, handler, 589862, new TypeToken<User>() {});
			}

		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_xml);
        setHeaderTitle("个性签名");
        setHeaderVisibility(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
				View.GONE, View.VISIBLE);
        
        leftButton.setOnClickListener(this);
        leftButton.setText("取消");
        rightButton.setOnClickListener(this);
        rightButton.setText("保存");
        signatureEdit = (EditText) findViewById(R.id.signature_et);

        initialSignature = getIntent().getStringExtra("signature");
        if (!StringUtils2.isEmpty(initialSignature)) {
            // Leaves the box empty when no signature was passed in.
            signatureEdit.setText(initialSignature);
        }
    }

}
