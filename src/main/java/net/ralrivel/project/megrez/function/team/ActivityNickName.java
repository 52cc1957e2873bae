/*
 * Edits the current user's nickname. On save, the input is checked against a character whitelist,
 * and empty input falls back to the user's real name. updateNickname first updates the nickname
 * through the chat SDK's profile manager on a background thread. If that succeeds, it posts the
 * "nickName" field to the server with request code 589862. The handler then stores the new nick on
 * the locally cached user and closes the screen; any failure shows a toast and keeps the screen
 * open.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import net.ralrivel.project.megrezlib.util.StringUtils2;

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

public class ActivityNickName extends SubFragmentActivity implements View.OnClickListener {
    private EditText nickEdit;
    /**
     * Nickname passed in the "nickname" intent extra; used only to prefill the edit box.
     */
    private String   initialNickname;
    /**
     * The value being saved. The handler reads it after a successful reply, so it must be set
     * before the request is sent.
     */
    private String   nickName;
    
    /**
     * Dismisses the loading dialog on every message. For request code 589862, an arg2 of 0 copies
     * nickName into the cached current user and finishes the activity; otherwise it shows a
     * failure toast and the user can try again.
     */
    private Handler  handler = new Handler() {
                                 @Override
                                 public void handleMessage(Message msg) {
                                     super.handleMessage(msg);
                                     LoadingDialog.dismissLoading();
                                     switch (msg.arg1) {
                                     case 589862:
                                         if (msg.arg2 == 0) {
                                             Toast.makeText(ActivityNickName.this, "保存信息成功", Toast.LENGTH_SHORT).show();
											userManager.getCurrentUser().setNick(nickName);
                                             finish();
                                         } else {

                                             String err = (String) msg.obj;
                                             Toast.makeText(ActivityNickName.this, "更改信息失败", Toast.LENGTH_SHORT).show();
                                         }
                                         break;
                                     default:
                                         break;
                                     }
                                 }
                             };
                             
    /**
     * The SDK update blocks, so it runs on a new thread, and both outcomes switch back to the UI
     * thread through runOnUiThread. If the SDK update fails, the server is never called. If it
     * succeeds, the server request lists only "nickName" in its fields.
     */
    private void updateNickname(final String nickname) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean updatenameState = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(nickname);
				if (!updatenameState) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.dismissLoading();
							Toast.makeText(
									ActivityNickName.this, getString(R.string.toast_updatenick_fail), 0)
									.show();
						}
					});
				}else{
					// 同步昵称
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shows the loading dialog here so that it covers the server request
							// on both save paths, including the empty-input path, which does not
							// show it before calling updateNickname.
							LoadingDialog.showLoading(ActivityNickName.this, getString(R.string.common_loading_dialog));
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId", userManager.getCurrentUser().getUserId());
							params.put("nickName", nickname);
							List<String> fields = new ArrayList<String>(1);
							fields.add("nickName");
							ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params, fields, handler, 589862, new TypeToken<User>(){});
						}
					});
				}
			}
		}).start();
}
    
    @Override
    public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == (R.id.base_header_left_btn)) {
			finish();
		} else if(v.getId() == (R.id.base_header_right_btn)) {
			nickName = nickEdit.getText().toString();
			// 作下表情过滤
			Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z\\(\\)\\（\\）\\d\\\\]+$");
			Boolean judge = pattern.matcher(nickName).matches();
			// Empty input is checked before the pattern result is used, so an empty box skips
			// validation and saves the real name instead.
			if (StringUtils2.isNotEmpty(nickName)) {
				if (judge) {
					LoadingDialog.showLoading(this,getString(R.string.common_loading_dialog));
					updateNickname(nickName);
				} else {
					Toast.makeText(ActivityNickName.this, "不能输入非法的字符！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				nickName = LoginUserManager.getInstance().getCurrentUser().getRealName();
				updateNickname(nickName);
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
		setHeaderTitle("昵称");
		setHeaderVisibility(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
				View.GONE, View.VISIBLE);
        initialNickname = getIntent().getStringExtra("nickname");
        leftButton.setOnClickListener(this);
        leftButton.setText("取消");
        rightButton.setOnClickListener(this);
        rightButton.setText("保存");
        nickEdit = (EditText) findViewById(R.id.nickname_edt);
        // Leaves the box empty when no nickname was passed in.
        if (!StringUtils2.isEmpty(initialNickname)) {
            nickEdit.setText(initialNickname);
        }
    }

}
