/*
 * Shows a chat group's name, member count and member list, and offers a button that opens the
 * group chat when the current user is a member. The group is taken from the global manager when
 * its id matches the requested one; otherwise it comes from the SDK's local groups. onResume
 * renders the group each time the page shows. Member names are resolved through the contact list
 * and the user manager, falling back to the raw user name.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 群资料：群名称、成员；群成员可进入群聊
 */
public class GroupDetailsActivity extends SubFragmentActivity {

    private TextView nameText;
    private TextView memberCountText;
    private ListView memberListView;
    private Button chatButton;

    private String groupId;
    private EMGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("群资料");

        nameText = (TextView) findViewById(R.id.group_details_name_txt);
        memberCountText = (TextView) findViewById(R.id.group_details_member_count_txt);
        memberListView = (ListView) findViewById(R.id.group_details_member_list);
        chatButton = (Button) findViewById(R.id.group_details_chat_btn);
        chatButton.setOnClickListener(this);

        groupId = getIntent().getStringExtra("groupId");
        // 搜索页面查到的群放在 AppContext 中，否则取本地的群
        group = globalManager.getGroup();
        // The stored group is reused only when its id equals the requested one. For example, a
        // stored group G1 with groupId G2 falls back to the SDK lookup, which can return null.
        if (group == null || !group.getGroupId().equals(groupId)) {
            group = EMClient.getInstance().groupManager().getGroup(groupId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no group found, the page shows the raw id, blanks the count and hides the chat
        // button. Hiding the button also keeps onClick from reaching the null group.
        if (group == null) {
            nameText.setText(groupId);
            memberCountText.setText("");
            chatButton.setVisibility(View.GONE);
            return;
        }

        nameText.setText(group.getGroupName());
        List<String> members = group.getMembers();
        memberCountText.setText("群成员(" + members.size() + ")");

        Map<String, User> contacts = DemoHXSDKHelper.getInstance(this).getContactList();
        List<String> names = new ArrayList<String>();
        for (String username : members) {
            // A member missing from the contact list passes null here. Whenever the resulting
            // display name is null, the raw user name is listed instead.
            String name = userManager.getUserDisplayName(contacts.get(username));
            names.add(name != null ? name : username);
        }
        memberListView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, R.id.name, names));

        // 自己是群成员时可以进入群聊
        String currentUser = EMClient.getInstance().getCurrentUser();
        // The chat button shows only when the logged-in user appears in the member list. A null
        // current user hides it.
        chatButton.setVisibility(currentUser != null && members.contains(currentUser) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == chatButton.getId()) {
            Intent intent = new Intent(this, ChatActivity.class);
            // 2 equals ChatActivity.CHATTYPE_GROUP, so ChatActivity reads its target from groupId
            // and uses showName as the title.
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", group.getGroupId());
            intent.putExtra("showName", group.getGroupName());
            startActivity(intent);
        }
    }
}
