package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.team.adapter.InviteMessageAdapter;

/**
 * 申请与通知管理
 */
public class NewFriendsMsgActivity extends SubFragmentActivity implements
        View.OnClickListener {
    private ListView lv;
    private InviteMessgeDao inviteMessgeDao;
    private InviteMessage selected;
    private List<InviteMessage> msg;
    private InviteMessageAdapter adapter;

    private void registerSendReceiver() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", selected.getFrom());
        intent.putExtra("showName", userManager.getDisplayName(selected));
        startActivity(intent);
    }

    private void layoutHeaderAndContent() {
        adapter = new InviteMessageAdapter(this, 1, msg, new InviteMessageAdapter.InviteActionCallback() {


        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (msg.isEmpty())
                    showNewFriendNoDataView(null);
            }
        });
        lv.setAdapter(adapter);
    }

    private void updateNetworkView() {
        new InviteMessgeDao(this).deleteMessage(null);
        msg.clear();
        adapter.notifyDataSetChanged();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            updateNetworkView();
            showNewFriendNoDataView(null);
        }
        if (requestCode == 1 && resultCode == 1) {
            msg = inviteMessgeDao.getMessagesList();
            layoutHeaderAndContent();
            registerSendReceiver();
        }
        if (requestCode == 1 && resultCode == 2) {
            msg = inviteMessgeDao.getMessagesList();
            layoutHeaderAndContent();
        }
    }

    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == getRightImageButton().getId()) {
            if (msg.size() > 0)
                startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "是否清空邀请信息？").putExtra("cancel", true), 2);
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        setHeaderTitle("新朋友");
        getRightImageButton().setImageDrawable(getResources().getDrawable(R.drawable.mm_title_remove));
        getRightImageButton().setOnClickListener(this);
        lv = ((ListView) findViewById(R.id.list));

        inviteMessgeDao = new InviteMessgeDao(this);
        msg = inviteMessgeDao.getMessagesList();
        if (msg == null || msg.size() == 0) {
            showNewFriendNoDataView(null);
        } else {
            layoutHeaderAndContent();
            // 点击接受好友申请
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    selected = msg.get(position);
                    Intent intent = new Intent(NewFriendsMsgActivity.this,
                            NewFriendsMsgDetailActivity.class);
                    intent.putExtra("message", selected);
                    startActivityForResult(intent, 1);

                }
            });
            User user = (User) ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");
            if (user != null) {
                user.setUnreadMsgCount(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inviteMessgeDao = new InviteMessgeDao(this);
        msg = inviteMessgeDao.getMessagesList();
        layoutHeaderAndContent();
    }
}
