/*
 * Shows one chat conversation (single, group or chat room) and sends text messages into it through
 * the Hyphenate EMClient SDK. onCreate reads the chat type and target id from the intent, picks a
 * title, and binds the messages list to a MessageAdapter. refreshMessages then refills that same
 * list from the SDK conversation. The page listens for messages only between onResume and onPause,
 * and refreshes for messages arriving on a background thread are posted to the UI thread. A static
 * instance field points at the most recently created page.
 */
package net.ralrivel.project.megrez.function.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.chat.adapter.MessageAdapter;

/**
 * 聊天页面（单聊 chatType=1：userId 为对方；群聊 chatType=2、聊天室 chatType=3：groupId 为群）
 */
public class ChatActivity extends SubFragmentActivity implements EMMessageListener {

    /**
     * Codes for the chatType extra. Any value other than 1 reads the target from groupId, but only
     * 2 and 3 change the chat type of a sent message.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** 当前打开的聊天页面 */
    public static ChatActivity instance = null;

    private ListView messageListView;
    private EditText inputEdit;
    private Button sendButton;

    private int chatType;
    /** 会话id：单聊为对方用户名，群聊为群id */
    private String toChatUsername;

    /**
     * Cleared and refilled in place rather than replaced, so the reference handed to the adapter
     * in onCreate stays the one that gets updated.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // Published before the views are set up. onDestroy clears the field only if it still
        // points at this page.
        instance = this;

        messageListView = (ListView) findViewById(R.id.chat_message_list);
        inputEdit = (EditText) findViewById(R.id.chat_input_edit);
        sendButton = (Button) findViewById(R.id.chat_send_btn);
        sendButton.setOnClickListener(this);

        // A missing chatType defaults to single chat, so the target id is then read from the
        // userId extra.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
        } else {
            toChatUsername = getIntent().getStringExtra("groupId");
        }

        // 标题：对方显示名或群名称
        String title = getIntent().getStringExtra("showName");
        // Only group-style chats fall back to a group name: first the locally known group, then
        // the teamName extra. For example, a group with no local record and no showName takes its
        // title from teamName.
        if (TextUtils.isEmpty(title) && chatType != CHATTYPE_SINGLE) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            title = group != null ? group.getGroupName() : getIntent().getStringExtra("teamName");
        }
        // The last resort is the raw conversation id, so the header is blank only when that id is
        // empty too.
        if (TextUtils.isEmpty(title)) {
            title = toChatUsername;
        }
        // titleText comes from the base activity. Capping it at 8 ems stops long group names from
        // widening the header.
        titleText.setMaxEms(8);
        setHeaderTitle(title);

        adapter = new MessageAdapter(this, 1, messages);
        messageListView.setAdapter(adapter);
        // This first load is repeated in onResume, which also calls refreshMessages after
        // creation.
        refreshMessages();
    }

    /**
     * Returns the id used both to look up the SDK conversation and as the send target.
     */
    public String getChatId() {
        return toChatUsername;
    }

    /**
     * 重新读取会话中的消息并滚动到最后一条
     */
    private void refreshMessages() {
        // Rebuilds the list from scratch on every call. If the SDK has no conversation for this id
        // yet, the list ends up empty.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // The guard avoids calling setSelection(-1) on an empty list.
        if (!messages.isEmpty()) {
            messageListView.setSelection(messages.size() - 1);
        }
    }

    /**
     * 发送文本消息
     */
    private void sendText(String content) {
        // A missing target, or blank or whitespace-only input, sends nothing and leaves the input
        // text as it was.
        if (TextUtils.isEmpty(toChatUsername) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        // Created as a single-chat message. Only the group and chat-room types override this, so
        // any other chatType value is sent as a single chat.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // The input is cleared and the list reloaded right after the message is handed to the SDK,
        // without waiting for a send result.
        EMClient.getInstance().chatManager().sendMessage(message);
        inputEdit.setText("");
        refreshMessages();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The send button is then matched by its view
        // id.
        super.onClick(v);
        if (v.getId() == sendButton.getId()) {
            sendText(inputEdit.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so incoming messages refresh the list only while
        // the page is in the foreground. The refresh right after catches anything that arrived
        // while the page was paused.
        EMClient.getInstance().chatManager().addMessageListener(this);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer ChatActivity, already stored in instance, from being
        // cleared when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 收到新消息（在后台线程），属于本会话的刷新列表
     */
    @Override
    public void onMessageReceived(List<EMMessage> receivedMessages) {
        for (EMMessage message : receivedMessages) {
            // For a single-chat message the conversation id is the sender. For group and room
            // messages it is the recipient group id. For example, a group message to G1 matches a
            // page whose toChatUsername is G1.
            String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (toChatUsername != null && toChatUsername.equals(id)) {
                // This callback runs off the UI thread, so the list and adapter are only touched
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
                // One refresh reloads the whole conversation. A batch with several matching
                // messages therefore posts a single refresh.
                return;
            }
        }
    }

    /**
     * The remaining listener callbacks are no-ops. Command messages, read and delivery acks, and
     * message changes do not refresh the list.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
