/*
 * Lets the user send a friend request, with a message of at most 20 characters, to the chat
 * account named in the starting intent. onCreate reads the intent extras, turns the header's right
 * button into the send button and fills the header card from the logged-in user's profile.
 * Pressing send calls addContact, which checks locally for a self-add or an existing contact
 * before handing the request to the chat SDK on a background thread. The screen then closes at
 * once, so the result only shows later as a toast.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.hyphenate.chat.EMClient;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

public class ActivityAddFriend extends SubFragmentActivity implements View.OnClickListener{

    /**
     * Set after the first send so that a second click only shows a toast instead of sending again.
     */
    private boolean requested;
    private String avatar;
    private String userId;
    private String userName;
    private ImageView avatarView;
    private TextView nameView;
    private EditText requestEdit;
    private TextView textCountView;
    private Button sendButton;
    private String showName;
    private LoginUserManager userInfo;

    /**
     * Rejects adding oneself, or a user already in the contact list, by opening the alert dialog
     * activity with a message. Otherwise the SDK call runs on a new thread, and its outcome is
     * posted back to the UI thread as a long toast; a failure toast adds the exception message to
     * the text.
     */
    public void addContact(final String contactName, final String reason) {
        String st;
        if (DemoHXSDKHelper.getInstance(ActivityAddFriend.this).getUserName().equals(contactName)) {
            st = getString(R.string.not_add_myself);
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", st));
            return;
        }
        // 已经是好友
        if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(contactName)) {
            // 提示已在好友列表中(在黑名单列表里)，不能添加
            if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(contactName)) {
                // A contact who is also on the blacklist gets a message telling the user to take
                // them off the blacklist instead of adding them.
                startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
                return;
            }
            st = getString(R.string.This_user_is_already_your_friend);
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", st));
            return;
        }

        // The SDK addContact call runs off the main thread, and toasts are shown through
        // runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().addContact(contactName, reason);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The application context keeps the toast independent of this
                            // activity, which the send click has usually finished by now.
                            String s = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String s1 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s1 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        //header初始化
        setHeaderVisibility(View.GONE,View.VISIBLE,View.GONE,
                View.VISIBLE,View.GONE,View.VISIBLE);
        setHeaderTitle("身份验证");
        sendButton = getRightButton();
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requested) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(ActivityAddFriend.this, "您已经发送了申请", 0).show();
                } else {
                    Log.d("ActivityAddFriend", "添加好友:" + userName);
                    // The message is whatever the edit box holds, which may be empty, and userName
                    // from the intent is the contact name given to the SDK.
                    addContact(userName, requestEdit.getEditableText().toString());
                    requested = true;
                    // finish does not wait for the background request, so the result toast appears
                    // after this screen has closed.
                    finish();
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        requestEdit = (EditText) findViewById(R.id.et_request_text);
        textCountView = (TextView) findViewById(R.id.tv_text_num);

        // Of these extras, only userName is passed on to addContact.
        avatar = getIntent().getStringExtra("avatar");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        showName = getIntent().getStringExtra("showName");

        // The header card shows the logged-in user's avatar and name, and the default avatar is
        // set as the background when that user has no avatar path.
        if (StringUtils2.isEmpty(userInfo.getInstance().getCurrentUser().getAvatar())) {
            avatarView.setBackgroundResource(R.mipmap.default_avatar);
        }
        // The URL is the web base URL followed by the stored avatar path. The callback sets the
        // drawable only when the view's tag still equals this URL, so a load that finishes late
        // for another URL is dropped.
        ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), EnvironmentConfig.getInstance().getWebUrl()+userInfo.getInstance().getCurrentUser().getAvatar(), avatarView, getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {

            @Override
            public void onImageLoaded(Drawable drawable, String url, ImageView imageView) {
                if (drawable != null && url.equals(imageView.getTag())) {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
        // The nickname is used, and the real name is the fallback when the nickname is empty.
        nameView.setText(StringUtils2.isNotEmpty(userInfo.getInstance().getCurrentUser().getNick()) ? userInfo.getInstance().getCurrentUser().getNick() : userInfo.getInstance().getCurrentUser().getRealName());

        requestEdit.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;
            private final int maxLength = 20;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // When an edit pushes the length past maxLength, the character before the cursor is
            // removed. For example, typing a 21st character leaves the cursor at 21, so delete(20,
            // 21) cuts the text back to 20 characters and the cursor moves to 20. Otherwise the
            // remaining count is shown, so 15 characters shows "5字".
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = requestEdit.getSelectionStart();
                selectionEnd = requestEdit.getSelectionEnd();
                if (s.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // setText fires this watcher again, and because the length is now within the
                    // limit, that second pass updates the counter.
                    requestEdit.setText(s);
                    requestEdit.setSelection(tempSelection);
                } else {
                    textCountView.setText((maxLength - s.length()) + "字");
                }
            }
        });

    }

    @Override
    protected void onStart() {
        // Only delegates to the superclass.
        super.onStart();
    }
}
