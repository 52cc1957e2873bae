package net.ralrivel.project.megrez.function.chat;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.UUID;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * Shows one invite message, passed as the Serializable extra "message", and lets the user accept
 * or refuse it. A null group id means a friend request; otherwise it concerns a group.
 */
public class NewFriendsMsgDetailActivity extends SubFragmentActivity implements View.OnClickListener {
    private
    InviteMessage msg;
    private InviteMessgeDao messgeDao;

    private ImageView avatar;
    private TextView name, reason, statusTv, txt;
    private Button agreeBt, refuseBt;
    private RelativeLayout layout_userinfo;
    private LinearLayout layout_button;

    /**
     * 同意好友请求或者群申请
     */
    private void acceptInvite(final InviteMessage msg) {
        final ProgressDialog pd = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Are_agree_with);
        getResources().getString(R.string.Has_agreed_to);
        final String str2 = getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(stri);
        // Touching outside the dialog doesn't close it while the SDK call runs.
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The SDK calls block, so they run on a worker thread, and every view change is posted
        // back with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的同意方法
                    if (msg.getStatus() == InviteMesageStatus.BEINVITEED) {
                        EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
                    } else if (msg.getStatus() == InviteMesageStatus.BEAPPLYED) { // 同意加群申请
                        EMClient.getInstance().groupManager().acceptApplication(msg.getFrom(), msg.getGroupId());
                    } else if (msg.getStatus() == InviteMesageStatus.GROUPINVITATION) { // 同意邀请进群
                        EMClient.getInstance().groupManager().acceptInvitation(msg.getGroupId(), msg.getGroupInviter());
                        String s3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
                        // For a group invitation, a local "received" text message from the inviter
                        // is saved into the group conversation. A random UUID gives it an id of
                        // its own.
                        EMMessage message = EMMessage.createReceiveMessage(Type.TXT);
                        message.setChatType(ChatType.GroupChat);
                        message.setFrom(msg.getGroupInviter());
                        message.setTo(msg.getGroupId());
                        message.setMsgId(UUID.randomUUID().toString());
                        message.addBody(new EMTextMessageBody(LoginUserManager.getInstance().getDisplayName(msg) + " " + s3));
                        //保存邀请消息
                        EMClient.getInstance().chatManager().saveMessage(message);
                    }

                    msg.setStatus(InviteMesageStatus.AGREED);
                    // 更新db
                    msg.setReason("对方同意您的好友申请，和他（她）成为好友");
                    ContentValues values = new ContentValues();
                    // Only the status column is written, stored as the enum ordinal, so reordering
                    // InviteMesageStatus changes what rows already saved mean. The reason set
                    // above stays on the in-memory object only.
                    values.put("status", msg.getStatus().ordinal());
                    messgeDao = new InviteMessgeDao(NewFriendsMsgDetailActivity.this);
                    messgeDao.updateMessage(msg.getId(), values);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            statusTv.setVisibility(View.VISIBLE);
                            if (NewFriendsMsgDetailActivity.this.msg.getGroupId() == null) {
                                statusTv.setText("已同意该申请，成功握手成为好友啦");
                            } else {
                                statusTv.setText("你已经成为群成员，快来打招呼吧");
                            }

                            agreeBt.setVisibility(View.GONE);
                            refuseBt.setVisibility(View.GONE);
                            // Result code 1 tells the caller the request was accepted; refusing
                            // sets 2.
                            setResult(1);
                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(NewFriendsMsgDetailActivity.this, str2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    private void registerSendReceiver() {
        layout_userinfo = (RelativeLayout) findViewById(R.id.layout_userinfo);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        name = (TextView) findViewById(R.id.tv_name);
        reason = (TextView) findViewById(R.id.tv_reason);
        agreeBt = (Button) findViewById(R.id.btn_argee);
        agreeBt.setOnClickListener(this);
        refuseBt = (Button) findViewById(R.id.btn_refuse);
        refuseBt.setOnClickListener(this);
        layout_button = (LinearLayout) findViewById(R.id.layout_buttons);
        statusTv = (TextView) findViewById(R.id.tv_status_text);
        txt = (TextView) findViewById(R.id.tv_text);
        layout_userinfo.setOnClickListener(this);
        // 提示
        setHeaderTitle("好友申请");
        txt.setText("请求添加为好友");
        // A group request replaces both the title and the prompt set just above.
        if (msg.getGroupId() != null) {
            setHeaderTitle("入群申请");
            txt.setText("申请加入 " + msg.getGroupName() + " 群");
        }
    }

    private void layoutHeaderAndContent() {

        ContactUtils.loadAvatar(this, avatar, msg.getAvatar());
        if (msg.getGroupId() == null) { // 本人同意或者拒绝他人的好友申请
            name.setText(LoginUserManager.getInstance().getDisplayName(msg));
        } else {

            name.setText(LoginUserManager.getInstance().getDisplayName(msg));
        }
        reason.setText(msg.getReason());
        // Buttons appear only for requests still waiting on this user. Every other status shows a
        // fixed text chosen by status and by friend or group. A status not listed leaves the text
        // empty but visible.
        if (msg.getStatus() == InviteMesageStatus.BEINVITEED
                || msg.getStatus() == InviteMesageStatus.BEAPPLYED
                || msg.getStatus() == InviteMesageStatus.GROUPINVITATION) { // 如果是收到的请求
            layout_button.setVisibility(View.VISIBLE);
        } else {
            statusTv.setVisibility(View.VISIBLE);
            if (msg.getStatus() == InviteMesageStatus.AGREED) {
                if (msg.getGroupId() == null) {
                    statusTv.setText("已同意该申请，成功握手成为好友啦");
                } else {
                    statusTv.setText("你已经成为群成员，快来打招呼吧");
                }
            } else if (msg.getStatus() == InviteMesageStatus.REFUSED) {
                if (msg.getGroupId() == null) {
                    statusTv.setText("你已拒绝此人，如果希望加他（她）为好友，请进入此人主页，点击加为好友");
                } else {
                    statusTv.setText("你已拒绝入群申请");
                }

            } else if (msg.getStatus() == InviteMesageStatus.BEAGREED) {
                if (msg.getGroupId() == null) {
                    statusTv.setText("对方同意您的好友申请，和他（她）成为好友");
                } else {
                    statusTv.setText("对方同意加入此群");
                }

            } else if (msg.getStatus() == InviteMesageStatus.BEREFUSED) {
                if (msg.getGroupId() == null) {
                    statusTv.setText("对方拒绝您的好友申请");
                } else {
                    statusTv.setText("对方拒绝加入此群");
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_msg_detail);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        msg = (InviteMessage) getIntent().getSerializableExtra("message");
        // Without a message extra, no views are bound and nothing is filled in.
        if (msg != null) {

            registerSendReceiver();
            layoutHeaderAndContent();
        }
    }

    public void onClick(View v) {
        // The base class handles its own views first.
        super.onClick(v);
        if (v.getId() == agreeBt.getId()) {
            // 同意邀请
            acceptInvite(msg);
        } else if (v.getId() == refuseBt.getId()) {
            final ProgressDialog pd = new ProgressDialog(this);
            // The decline and db update are handed to globalManager. The status text and hidden
            // buttons below are set at once, without waiting for that work.
            globalManager.execute(new Runnable() {
                public void run() {
                    try {
                        // 调用sdk的拒绝方法
                        if (msg.getStatus() == InviteMesageStatus.BEINVITEED) {
                            EMClient.getInstance().contactManager().declineInvitation(msg.getFrom());
                        } else if (msg.getStatus() == InviteMesageStatus.BEAPPLYED) { // 拒绝加群申请
                            EMClient.getInstance().groupManager().declineApplication(msg.getFrom(), msg.getGroupId(), "");
                        } else if (msg.getStatus() == InviteMesageStatus.GROUPINVITATION) { // 拒绝邀请进群
                            EMClient.getInstance().groupManager().declineInvitation(msg.getGroupId(), msg.getGroupInviter(), "");
                        }
                        // Whatever the status was, the message ends up REFUSED once the SDK call
                        // returns without throwing.
                        msg.setStatus(InviteMesageStatus.REFUSED);
                        // 更新db
                        ContentValues values = new ContentValues();
                        values.put("status", msg.getStatus().ordinal());
                        messgeDao = new InviteMessgeDao(NewFriendsMsgDetailActivity.this);
                        messgeDao.updateMessage(msg.getId(), values);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();

                                setResult(2);

                            }
                        });

                    } catch (HyphenateException e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            });
            statusTv.setVisibility(View.VISIBLE);
            if (msg.getGroupId() == null) {
                statusTv.setText("你已拒绝此人，如果希望加他（她）为好友，请进入此人主页，点击加为好友");
            } else {
                statusTv.setText("你已拒绝入群申请");
            }
            agreeBt.setVisibility(View.GONE);
            refuseBt.setVisibility(View.GONE);
        } else if (v.getId() == layout_userinfo.getId()) {
            // 查看个人或者群组信息
            if (msg.getGroupId() == null || StringUtils2.isEmpty(msg.getGroupId())) {
                startActivity(new Intent(this, ActivityContactDetail.class).putExtra("username",
                        msg.getFrom()));
            } else {
                Intent intent = new Intent(this, GroupDetailsActivity.class);
                intent.putExtra("groupId", msg.getGroupId());
                if (msg.getStatus() == InviteMesageStatus.AGREED || msg.getStatus() == InviteMesageStatus.BEAGREED)
                    intent.putExtra("state", "agree");
                startActivity(intent);
            }
        }
    }
}
