/*
 * Shows the groups the signed-in user has joined and opens a group chat when one is tapped. The
 * list behind the adapter is cleared and refilled from the chat SDK's group manager on every
 * onResume. The static instance field lets other code reach the live page; it is set in onCreate
 * and cleared in onDestroy.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 群聊列表：我加入的群，点击进入群聊
 */
public class GroupsActivity extends SubFragmentActivity {

    /** 当前打开的群聊列表页面（群有变化时刷新） */
    public static GroupsActivity instance = null;

    private ListView groupListView;
    /**
     * Shared with the adapter by reference, so onResume changes this list in place and then
     * notifies the adapter instead of building a new list.
     */
    private List<EMGroup> groups = new ArrayList<EMGroup>();
    private ArrayAdapter<EMGroup> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("群聊");
        instance = this;

        groupListView = (ListView) findViewById(R.id.group_list);
        groupListView.setEmptyView(findViewById(R.id.group_list_empty_txt));
        // ArrayAdapter draws each EMGroup by putting its toString() into the TextView with id name
        // inside row_group.
        adapter = new ArrayAdapter<EMGroup>(this, R.layout.row_group, R.id.name, groups);
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入群聊
                EMGroup group = adapter.getItem(position);
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                // chatType 2 tells ChatActivity this is a group chat; the conversation list also
                // uses 3 for chat rooms.
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", group.getGroupId());
                intent.putExtra("showName", group.getGroupName());
                startActivity(intent);
            }
        });
    }

    /**
     * 重新读取群列表（群有变化时也由 AppContext 调用）
     */
    @Override
    public void onResume() {
        super.onResume();
        groups.clear();
        groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this page, so a newer instance that already
        // replaced it is not dropped.
        if (instance == this) {
            instance = null;
        }
    }
}
