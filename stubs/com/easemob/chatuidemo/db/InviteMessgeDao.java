// Stands for com.easemob.chatuidemo.db.InviteMessgeDao (sic) of the Easemob chat demo layer (shipped with the app as
// library code): the table of friend requests and group applications/invitations, through DemoDBManager. The column
// names are the keys of the ContentValues the app passes to updateMessage.
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import com.easemob.chatuidemo.domain.InviteMessage;

public class InviteMessgeDao {

    public static final String TABLE_NAME = "new_friends_msgs";

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_GROUP_ID = "groupid";
    public static final String COLUMN_NAME_GROUP_NAME = "groupname";
    public static final String COLUMN_NAME_GROUP_INVITER = "groupinviter";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_REAL_NAME = "realname";
    public static final String COLUMN_NAME_AVATAR = "avatar";

    public InviteMessgeDao(Context context) {
        DemoDBManager.getInstance().onInit(context);
    }

    /**
     * Saves a message; its new id is set on it and returned.
     */
    public Integer saveMessage(InviteMessage message) {
        return DemoDBManager.getInstance().saveMessage(message);
    }

    public void updateMessage(int msgId, ContentValues values) {
        DemoDBManager.getInstance().updateMessage(msgId, values);
    }

    /**
     * Updates the messages from a user (or about a group).
     */
    public void updateMessage(String from, ContentValues values) {
        DemoDBManager.getInstance().updateMessage(from, values);
    }

    /**
     * The messages, newest first.
     */
    public List<InviteMessage> getMessagesList() {
        return DemoDBManager.getInstance().getMessagesList();
    }

    /**
     * Deletes the messages from a user (or about a group); all messages when from is null.
     */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().deleteMessage(from);
    }

    public boolean isExistMessage(String from) {
        return DemoDBManager.getInstance().isExistMessage(from);
    }
}
