/*
 * Routes a tapped notification to a screen, clears that notification, then closes itself. It
 * reuses the incoming intent. If no main tab activity is registered, the intent goes to
 * SplashActivity with the message. Otherwise it goes to the activity named in "startActivityName",
 * with extras chosen by notification type.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Intent;
import android.os.Bundle;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.AppActivityManager;
import net.ralrivel.project.megrez.global.NotificationHelper;

public class NotifationRedirectActivity extends BaseActivity{

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This assumes the intent carries extras holding a NotifationMessage.
        NotifationMessage message = (NotifationMessage) intent.getExtras().getSerializable("notifationMessage");
        String startActivityName = intent.getExtras().getString("startActivityName");
        String id = null;
        //判断程序是否在运行
        if (AppActivityManager.getInstance().getMainTabActivity()  == null) {
        	intent.setClass(this, SplashActivity.class);
        	intent.putExtra("notifationMessage", message);
        	intent.putExtra("isNotification", true);
        	// In this branch, any type other than Notice is cast to MessageCmdEntity.
        	if(message.getNotifationType() == NotifationTypeEnum.Notice.getValue()) {
        		id = ((NoticeCmdEntity) message).getResId();
        	}
        	else {
        		id = ((MessageCmdEntity) message).getUsername();
        	}
        } else {
        	intent.setClassName(this, startActivityName);
        	// If the target is already in the task, the activities above it are cleared.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(message.getNotifationType() == NotifationTypeEnum.Notice.getValue()) {
        		id = ((NoticeCmdEntity) message).getResId();
        		intent.putExtra("resId", id);
        		intent.putExtra("isNotification", true);
        	}
        	// A type that is neither Notice nor Message adds no extras and leaves id null.
        	if(message.getNotifationType() == NotifationTypeEnum.Message.getValue()) {
        		MessageCmdEntity messageCmdEntity = (MessageCmdEntity) message;
        		id = messageCmdEntity.getUsername();
        		intent.putExtra("userId", messageCmdEntity.getUsername());
        		// groupId is given the same username value as userId.
        		intent.putExtra("groupId", messageCmdEntity.getUsername());
        		intent.putExtra("chatType", messageCmdEntity.getChatType());
        		intent.putExtra("showName", messageCmdEntity.getShowName());
        	}
        }
        // id is the resId for a notice or the username for a message.
        NotificationHelper.getInstance().cancelNotice(id);
        startActivity(intent);
        // Finishing keeps this redirect activity off the back stack.
        finish();
    }
}
