/*
 * Turns incoming chat messages and notice command messages into status-bar notifications. Each
 * handler checks the user's message toggles, fills an entity describing the message and calls
 * notify. notify wraps the entity in an intent for NotifationRedirectActivity and posts it under a
 * string tag plus a number. The notices map remembers tag to number so cancelNotice can remove a
 * single notification. The unread notice count lives only in memory: received notices increment it
 * and the setter overwrites it.
 */
package net.ralrivel.project.megrez.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.common.NotifationRedirectActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 通知栏消息：新的聊天消息、通知（收到、已读、签收）的提醒，以及通知的未读数量。
 *
 * 通知栏消息以字符串 id 区分：收到的通知用通知 id，已读/签收回执用通知 id + 回执类型，聊天消息用会话 id。
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "megrez_message";

    private static NotificationHelper instance;

    /** 未读通知数量 */
    private int unreadNoticeCount;

    /** 通知栏中的消息：id -> 通知栏消息编号 */
    private final Map<String, Integer> notices = new HashMap<String, Integer>();

    private NotificationHelper() {
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public void setUnreadNoticeCount(int unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }

    /**
     * 新的聊天消息：提示到通知栏
     */
    public void handleChatMessage(EMMessage message) {
        // ReceiveAlert is the master switch and is checked before the per-kind toggle.
        if (message == null || !isToggleEnabled(ToggleButtonTypeEnum.ReceiveAlert)) {
            return;
        }
        // A null chat type is handled as a one-to-one chat.
        boolean single = message.getChatType() == null || message.getChatType() == EMMessage.ChatType.Chat;
        if (!isToggleEnabled(single ? ToggleButtonTypeEnum.PrivacyMessage : ToggleButtonTypeEnum.PartyMessage)) {
            return;
        }
        // 单聊以对方为会话，群聊以群为会话
        String chatId = single ? message.getFrom() : message.getTo();
        // The sender's raw id is shown when the helper, its contact list or the contact entry is
        // missing.
        String showName = message.getFrom();
        DemoHXSDKHelper helper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
        if (helper != null && helper.getContactList() != null) {
            User user = helper.getContactList().get(message.getFrom());
            if (user != null) {
                showName = LoginUserManager.getInstance().getUserDisplayName(user);
            }
        }
        // The generic text stays for non-text bodies, and for text bodies too when ShowNewMessage
        // is off.
        String content = "发来一条新消息";
        if (isToggleEnabled(ToggleButtonTypeEnum.ShowNewMessage) && message.getBody() instanceof EMTextMessageBody) {
            content = ((EMTextMessageBody) message.getBody()).getMessage();
        }

        MessageCmdEntity entity = new MessageCmdEntity();
        entity.setNotifationType(NotifationTypeEnum.Message.getValue());
        entity.setType(message.getType());
        // A null chat type is stored as 1, and any other value as its enum ordinal plus one.
        entity.setChatType(message.getChatType() == null ? 1 : message.getChatType().ordinal() + 1);
        entity.setUsername(chatId);
        entity.setShowName(showName);
        entity.setTxtContent(content);

        // Every chat notification uses the same number and the conversation id as tag. A new
        // message in a conversation therefore replaces that conversation's previous notification.
        notify(chatId, NotifationTypeEnum.Message.getValue(), showName, content, entity,
                ChatActivity.class.getName());
    }

    /**
     * 通知的透传消息（收到新通知、已读回执、签收回执）：消息正文是通知信息的 json
     */
    public void handleNoticeCmdMessage(EMMessage message) {
        // Only text bodies are parsed, since the body text is the notice JSON.
        if (message == null || !(message.getBody() instanceof EMTextMessageBody)) {
            return;
        }
        NoticeCmdEntity entity;
        try {
            entity = JsonUtils.fromJson(((EMTextMessageBody) message.getBody()).getMessage(), NoticeCmdEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // resId is required because it forms the notification tag.
        if (entity == null || StringUtils2.isEmpty(entity.getResId())) {
            return;
        }
        entity.setNotifationType(NotifationTypeEnum.Notice.getValue());

        String id;
        String title;
        String activityName;
        if (entity.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {
            // The count rises even when alerts are switched off, so page badges stay correct.
            unreadNoticeCount++;
            id = entity.getResId();
            title = StringUtils2.isNotEmpty(entity.getSendUserRealName()) ? entity.getSendUserRealName() : "新通知";
            activityName = NoticeReceivedDetailActivity.class.getName();
        } else if (entity.getCmdType() == NoticeCmdTypeEnum.Read.getValue()
                || entity.getCmdType() == NoticeCmdTypeEnum.Sign.getValue()) {
            // The command type is appended to the tag, so a read or sign receipt does not replace
            // the received notice's notification. The two receipt kinds also stay apart, since the
            // number differs as well.
            id = entity.getResId() + entity.getCmdType();
            title = entity.getCmdType() == NoticeCmdTypeEnum.Read.getValue() ? "通知已读" : "通知签收";
            activityName = NoticeReleasedDetailActivity.class.getName();
        } else {
            // Unknown command types are dropped with no count change and no page refresh.
            return;
        }

        // Both toggles must be on to show a notification, but the refresh below runs either way.
        if (isToggleEnabled(ToggleButtonTypeEnum.ReceiveAlert) && isToggleEnabled(ToggleButtonTypeEnum.NoticeMessage)) {
            String content = StringUtils2.isNotEmpty(entity.getTitle()) ? entity.getTitle() : "";
            notify(id, entity.getCmdType(), title, content, entity, activityName);
        }

        // 刷新页面的未读数量
        AppContext.getInstance().refreshCurrentActivity();
    }

    /**
     * 清除一条通知栏消息
     */
    public void cancelNotice(String id) {
        if (id == null) {
            return;
        }
        Integer number;
        synchronized (notices) {
            // A null number means the tag was never posted here or was already cancelled, so
            // nothing is cancelled.
            number = notices.remove(id);
        }
        if (number != null) {
            getNotificationManager().cancel(id, number);
        }
    }

    /**
     * 清除所有通知栏消息
     */
    public void cancelAllNotices() {
        synchronized (notices) {
            notices.clear();
        }
        // cancelAll removes every notification this app has posted, including untracked ones.
        getNotificationManager().cancelAll();
    }

    /**
     * 发出通知栏消息，点击后经 NotifationRedirectActivity 打开 activityName 页面
     */
    private void notify(String id, int number, String title, String content, NotifationMessage message,
                        String activityName) {
        Context context = MegrezApplication.getInstance();
        NotificationManager manager = getNotificationManager();

        Intent intent = new Intent(context, NotifationRedirectActivity.class);
        intent.putExtra("notifationMessage", message);
        intent.putExtra("startActivityName", activityName);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
        // code. IMMUTABLE is only added from API 23, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the hash of the tag followed by the number, so each tag/number pair
        // gets its own PendingIntent. Example: "abc" with 1 hashes "abc1".
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (id + number).hashCode(), intent, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a channel is required. It is created once, named after the app, at
            // default importance.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification when tapped, but its map entry stays until
        // cancelNotice or cancelAllNotices.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        synchronized (notices) {
            // Recorded before posting. Reposting a tag overwrites its stored number.
            notices.put(id, number);
        }
        manager.notify(id, number, builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) MegrezApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 消息设置中的开关（默认打开）
     */
    private boolean isToggleEnabled(ToggleButtonTypeEnum type) {
        return AppContext.getInstance().isToggleEnabled(type.getValue());
    }
}
