/*
 * Chat home page with two lists in one layout: recent conversations and friends. The two tab
 * labels switch between them, and so does the fragmentNum extra, where 1 shows friends and
 * anything else shows conversations. onResume reloads friends from the local contact database.
 * refreshUnreadCount then updates the friend-request badge and rebuilds the conversation list
 * through refreshData before telling the adapter to redraw. The static instance lets other
 * screens, such as the main tab page's onLoadData, start that same refresh while this page is
 * alive.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.chat.adapter.ConversationAdapter;
import net.ralrivel.project.megrez.function.team.adapter.FriendsListAdapter;
import net.ralrivel.project.megrez.utils.ContactUtils;

/**
 * 聊天主页面：会话列表(fragmentNum=0)和好友列表(fragmentNum=1)
 */
public class MobMainActivity extends SubFragmentActivity {

    /** 当前打开的聊天主页面（收到消息、群有变化时刷新） */
    public static MobMainActivity instance = null;

    private TextView conversationTab;
    private TextView contactTab;
    /** 新朋友未读数 */
    private TextView unreadAddressLabel;
    private ListView conversationListView;
    private ListView contactListView;

    /**
     * Owned by this activity and handed to ConversationAdapter. refreshData rewrites it in place,
     * so the adapter has to be refreshed afterwards before any change shows.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    public ConversationAdapter adapter;

    private List<User> friends = new ArrayList<User>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob_main);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("消息");
        instance = this;

        conversationTab = (TextView) findViewById(R.id.mob_main_conversation_tab);
        contactTab = (TextView) findViewById(R.id.mob_main_contact_tab);
        unreadAddressLabel = (TextView) findViewById(R.id.mob_main_unread_address_number);
        conversationListView = (ListView) findViewById(R.id.mob_main_conversation_list);
        contactListView = (ListView) findViewById(R.id.mob_main_contact_list);
        conversationTab.setOnClickListener(this);
        contactTab.setOnClickListener(this);

        adapter = new ConversationAdapter(this, 1, conversationList);
        conversationListView.setAdapter(adapter);
        final String st1 = getResources().getString(R.string.Cant_chat_with_yourself);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.getUserName();
                // A conversation whose id equals the logged-in chat user's name is not opened; a
                // toast is shown instead.
                if (username.equals(DemoHXSDKHelper.getInstance(MobMainActivity.this).getUserName())) {
                    Toast.makeText(MobMainActivity.this, st1, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 进入聊天页面
                Intent intent = new Intent(MobMainActivity.this, ChatActivity.class);
                if (conversation.isGroup()) {
                    // Group conversations pass their id as groupId, with chatType 3 for chat rooms
                    // and 2 for other groups. One-to-one chats pass userId plus a display name
                    // looked up in the local contact database by username.
                    intent.putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.ChatRoom ? 3 : 2);
                    intent.putExtra("groupId", username);
                } else {
                    intent.putExtra("userId", username);
                    Map<String, User> contactList = DemoDBManager.getInstance().getContactList("username", username);
                    intent.putExtra("showName", userManager.getUserDisplayName(contactList.get(username)));
                }
                startActivity(intent);
            }
        });

        contactListView.setAdapter(new FriendsListAdapter(this, friends, contactListView));

        showTab(getIntent().getIntExtra("fragmentNum", 0));
    }

    private void showTab(int fragmentNum) {
        // Only 1 selects the friends tab. 0 or any other value falls back to conversations, so a
        // missing extra, which defaults to 0, shows conversations.
        conversationListView.setVisibility(fragmentNum == 1 ? View.GONE : View.VISIBLE);
        contactListView.setVisibility(fragmentNum == 1 ? View.VISIBLE : View.GONE);
        conversationTab.setSelected(fragmentNum != 1);
        contactTab.setSelected(fragmentNum == 1);
        setHeaderTitle(fragmentNum == 1 ? "好友" : "消息");
    }

    /**
     * 重新读取会话列表(有消息的会话，最近的在前)
     */
    public void refreshData() {
        conversationList.clear();
        // Conversations with no loaded messages are skipped, so every entry the comparator sees
        // has a last message to take a time from.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getAllMessages().size() != 0) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lhs.getLastMessage().getMsgTime();
                long r = rhs.getLastMessage().getMsgTime();
                // Sorts newest first by last message time. With times 200 and 100, compare(100,
                // 200) returns 1, so the conversation at 200 is listed first. Equal times return 0
                // and keep their order, because Collections.sort is stable.
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
    }

    /**
     * 重新读取好友列表
     */
    private void refreshFriends() {
        friends.clear();
        for (Map.Entry<String, User> entry : DemoDBManager.getInstance().getContactList().entrySet()) {
            // Entries whose key starts with item_ are left out of the friends list.
            if (!entry.getKey().startsWith("item_")) {
                friends.add(entry.getValue());
            }
        }
        Collections.sort(friends, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // String.compareTo orders by character code, so upper-case names sort before
                // lower-case ones, e.g. Zed before adam.
                return lhs.getUsername().compareTo(rhs.getUsername());
            }
        });
        ((FriendsListAdapter) contactListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 刷新新朋友(好友申请)未读数
     */
    public void refreshUnreadCount() {
        int count = ContactUtils.getUnreadCount();
        // A count of zero or below hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        if (count > 0) {
            unreadAddressLabel.setText(String.valueOf(count));
            unreadAddressLabel.setVisibility(View.VISIBLE);
        } else {
            unreadAddressLabel.setVisibility(View.INVISIBLE);
        }
        // refreshData only rebuilds the list; adapter.refresh is what triggers the redraw.
        refreshData();
        adapter.refresh();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two tab ids switch lists here.
        super.onClick(v);
        if (v.getId() == conversationTab.getId()) {
            showTab(0);
        } else if (v.getId() == contactTab.getId()) {
            showTab(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Friends are reloaded before the badge and the conversations, so both lists are current
        // each time the page comes back to the front.
        refreshFriends();
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer page has taken the slot.
        if (instance == this) {
            instance = null;
        }
    }
}
