/*
 * Shows three choices for who can see the user's message (everyone, people who studied with me,
 * only me) and saves the tapped choice to the server. The launching screen passes two extras.
 * "state" sets the initial check mark, and "key" names the setting field to change. Each tap moves
 * the check mark at once, opens a loading dialog and posts the user id plus key=choice through
 * ApiRequest. The reply comes back on the handler, which closes the dialog. Pressing back returns
 * the last tapped choice and the key to the caller as result code 1002.
 */
package net.ralrivel.project.megrez.function.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.SettingEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class FindPersionalMsgActivity extends SubFragmentActivity
    implements
    View.OnClickListener {
    /**
     * Holds the entity from the most recent successful reply; the handler assigns it, and nothing
     * else in this class reads it.
     */
    private SettingEntity settingEntity;
    /**
     * Each tap creates a new dialog and stores it here, and the handler dismisses whichever dialog
     * is current when a reply arrives.
     */
    private LoadingDialog loadingDialog;
    private TextView allCanSeeTxt;// 允许所有人
    private TextView studyUpCanSeeTxt;// 允许上课学到我的人
    private TextView onlyMeCanSeeTxt;// 只允许自己
    /**
     * Choice tapped in this session (1, 2 or 3); it stays 0 until a row is tapped, and it is what
     * goes back to the caller on back.
     */
    private int selectedState;
    /**
     * Initial choice taken from the launching intent; it is used only to place the first check
     * mark.
     */
    private int state;
    /**
     * Taken from the intent extra "key"; it becomes the parameter name in the posted map and is
     * echoed back in the result.
     */
    private String key;// 标识要更改的字段
    private ImageView allCanSeeImg;// 对号img
    private ImageView studyUpCanSeeImg;// 对号img
    private ImageView onlyMeCanSeeImg;// 对号img

    /**
     * Receives the reply of each ApiRequest.post made by onClick on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so the dialog closes for every message, whatever its
            // request code.
            loadingDialog.dismiss();
            switch (msg.arg1) {
                // Matches the request code passed to ApiRequest.post in onClick.
                case 589878:// 设置
                    // A nonzero arg2 means obj is a String shown as a toast; zero means obj is the
                    // parsed SettingEntity.
                    if (msg.arg2 != 0) {
                        String result = (String)msg.obj;

                        Toast.makeText(FindPersionalMsgActivity.this,
                            result,
                            Toast.LENGTH_SHORT).show();
                    } else {
                        settingEntity = (SettingEntity)msg.obj;
                    }
                default:
                    break;
            }
        }
    };


    /**
     * 初始化组件
     */
    private void registerSendReceiver() {
        // Only the three text rows are clickable; the check images are just shown or hidden by
        // code.
        allCanSeeTxt = (TextView)findViewById(R.id.privacy_all_can_see_txt);
        allCanSeeTxt.setOnClickListener(this);
        studyUpCanSeeTxt = (TextView)findViewById(R.id.privacy_studyup_can_see_txt);
        studyUpCanSeeTxt.setOnClickListener(this);
        onlyMeCanSeeTxt = (TextView)findViewById(R.id.privacy_only_me_can_see_txt);
        onlyMeCanSeeTxt.setOnClickListener(this);
        allCanSeeImg = (ImageView)findViewById(R.id.privacy_all_can_see_img);
        studyUpCanSeeImg = (ImageView)findViewById(R.id.privacy_studyup_can_see_img);
        onlyMeCanSeeImg = (ImageView)findViewById(R.id.privacy_only_me_can_see_img);
    }


    /**
     * Shows the check for state 1, 2 or 3 and hides the other two; any other value leaves the
     * images as the layout inflated them. For example, an intent without "state" gives the default
     * 1, which checks "everyone".
     */
    private void layoutHeaderAndContent() {

        if (state == 1) {
            allCanSeeImg.setVisibility(View.VISIBLE);
            studyUpCanSeeImg.setVisibility(View.GONE);
            onlyMeCanSeeImg.setVisibility(View.GONE);
        } else if (state == 2) {
            allCanSeeImg.setVisibility(View.GONE);
            studyUpCanSeeImg.setVisibility(View.VISIBLE);
            onlyMeCanSeeImg.setVisibility(View.GONE);

        } else if (state == 3) {
            allCanSeeImg.setVisibility(View.GONE);
            studyUpCanSeeImg.setVisibility(View.GONE);
            onlyMeCanSeeImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * All three cases follow the same steps: move the check mark first, without waiting for the
     * server, set selectedState, show a loading dialog, then post. Tapping "only me" posts
     * {userId: current id, key: "3"}.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.privacy_all_can_see_txt:// 允许所有人
                allCanSeeImg.setVisibility(View.VISIBLE);
                studyUpCanSeeImg.setVisibility(View.GONE);
                onlyMeCanSeeImg.setVisibility(View.GONE);
                selectedState = 1;
                loadingDialog = new LoadingDialog(
                    FindPersionalMsgActivity.this,
                    getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> info = new HashMap<String, String>();
                info.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                // Concatenation turns the int choice into its string form, for example 2 becomes
                // "2".
                info.put(key, "" + selectedState);
                // The handler receives the reply tagged with this request code and parsed as
                // SettingEntity.
                ApiRequest.post(ApiPaths.settingPath,
                    AppConstants.apiVersion1,
                    info,
                    handler,
                    589878,
                    SettingEntity.class);
                break;
            case R.id.privacy_studyup_can_see_txt:// 允许上课学到我的人
                allCanSeeImg.setVisibility(View.GONE);
                studyUpCanSeeImg.setVisibility(View.VISIBLE);
                onlyMeCanSeeImg.setVisibility(View.GONE);
                selectedState = 2;
                loadingDialog = new LoadingDialog(
                    FindPersionalMsgActivity.this,
                    getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> info2 = new HashMap<String, String>();
                info2.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                info2.put(key, "" + selectedState);
                ApiRequest.post(ApiPaths.settingPath,
                    AppConstants.apiVersion1,
                    info2,
                    handler,
                    589878,
                    SettingEntity.class);
                break;
            case R.id.privacy_only_me_can_see_txt:// 只允许自己
                allCanSeeImg.setVisibility(View.GONE);
                studyUpCanSeeImg.setVisibility(View.GONE);
                onlyMeCanSeeImg.setVisibility(View.VISIBLE);
                selectedState = 3;
                loadingDialog = new LoadingDialog(
                    FindPersionalMsgActivity.this,
                    getString(R.string.common_loading_dialog));
                loadingDialog.show();
                Map<String, String> info3 = new HashMap<String, String>();
                info3.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                info3.put(key, "" + selectedState);
                ApiRequest.post(ApiPaths.settingPath,
                    AppConstants.apiVersion1,
                    info3,
                    handler,
                    589878,
                    SettingEntity.class);
                break;


            default:
                break;
        }
    }


    /**
     * Order matters: the layout must be set before findViewById, and state must be read and the
     * views bound before layoutHeaderAndContent touches the images.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_persional_information);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
            View.GONE, View.GONE);
        setHeaderTitle(R.string.who_can_see_my_message);

        key = getIntent().getStringExtra("key");
        state = getIntent().getIntExtra("state", 1);
        registerSendReceiver();
        layoutHeaderAndContent();
    }


    /**
     * Back sets result code 1002 with "state" and "key", then finishes. It returns false without
     * calling super for that key. If no row was tapped, "state" is 0 rather than the value that
     * came in.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("state", selectedState);
            intent.putExtra("key", key);
            setResult(1002, intent);
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
