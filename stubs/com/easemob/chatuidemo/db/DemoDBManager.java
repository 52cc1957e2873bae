// Stands for com.easemob.chatuidemo.db.DemoDBManager of the Easemob chat demo layer (shipped with the app as library
// code, and extended by the app's makers): all reads and writes of the chat account's SQLite database (contacts,
// group members, invitations). The context is the app's, from the DAOs or the HXSDKHelper.
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.easemob.chatuidemo.domain.User;

public class DemoDBManager {

    private static DemoDBManager dbMgr = new DemoDBManager();

    private Context appContext;

    private DemoDBManager() {
    }

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    synchronized void onInit(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private SQLiteDatabase db() {
        Context context = appContext != null ? appContext : HXSDKHelper.getInstance().getAppContext();
        return DbOpenHelper.getInstance(context).getWritableDatabase();
    }

    // ---------------------------------------------------------------- contacts

    /**
     * Replaces the whole contact list.
     */
    public synchronized void saveContactList(List<User> contactList) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(UserDao.TABLE_NAME, null, null);
            for (User user : contactList) {
                if (user.getUsername() != null) {
                    db.replace(UserDao.TABLE_NAME, null, toValues(user));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void saveContact(User user) {
        if (user.getUsername() != null) {
            db().replace(UserDao.TABLE_NAME, null, toValues(user));
        }
    }

    public synchronized void deleteContact(String username) {
        db().delete(UserDao.TABLE_NAME, UserDao.COLUMN_NAME_ID + " = ?", new String[] { username });
    }

    /**
     * All contacts, by user name.
     */
    public synchronized Map<String, User> getContactList() {
        return readUsers(db().query(UserDao.TABLE_NAME, null, null, null, null, null, null));
    }

    /**
     * The contacts whose column matches the value: "username" the same name, "realname", "nick" or "mobile"
     * containing the value. By user name.
     */
    public synchronized Map<String, User> getContactList(String column, String value) {
        String selection;
        String arg;
        if (UserDao.COLUMN_NAME_ID.equals(column)) {
            selection = UserDao.COLUMN_NAME_ID + " = ?";
            arg = value;
        } else if (UserDao.COLUMN_NAME_REAL_NAME.equals(column) || UserDao.COLUMN_NAME_NICK.equals(column)
                || UserDao.COLUMN_NAME_MOBILE.equals(column)) {
            selection = column + " LIKE ?";
            arg = "%" + value + "%";
        } else {
            throw new IllegalArgumentException("not a searchable contact column: " + column);
        }
        if (value == null) {
            return new HashMap<String, User>();
        }
        return readUsers(db().query(UserDao.TABLE_NAME, null, selection, new String[] { arg }, null, null, null));
    }

    /**
     * Keeps the members of the user's groups (their names are shown in group chats).
     */
    public synchronized void insertGroupContactList(List<User> users) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (User user : users) {
                if (user.getUsername() != null) {
                    db.replace(UserDao.GROUP_TABLE_NAME, null, toValues(user));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
        values.put(UserDao.COLUMN_NAME_USER_ID, user.getUserId());
        values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
        values.put(UserDao.COLUMN_NAME_REAL_NAME, user.getRealName());
        values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(UserDao.COLUMN_NAME_HEADER, user.getHeader());
        values.put(UserDao.COLUMN_NAME_MOBILE, user.getMobile());
        values.put(UserDao.COLUMN_NAME_ROLE_CODE, user.getRoleCode());
        values.put(UserDao.COLUMN_NAME_CURRENT_ROLE_CODE, user.getCurrentRoleCode());
        values.put(UserDao.COLUMN_NAME_ORGA_ID, user.getOrgaId());
        values.put(UserDao.COLUMN_NAME_ORGA_CODE, user.getOrgaCode());
        values.put(UserDao.COLUMN_NAME_ORGA_NAME, user.getOrgaName());
        values.put(UserDao.COLUMN_NAME_STATE, user.getState());
        values.put(UserDao.COLUMN_NAME_GENDER, user.getGender());
        values.put(UserDao.COLUMN_NAME_SIGANATURE, user.getSiganature());
        return values;
    }

    private static Map<String, User> readUsers(Cursor cursor) {
        Map<String, User> users = new HashMap<String, User>();
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUsername(string(cursor, UserDao.COLUMN_NAME_ID));
                user.setUserId(string(cursor, UserDao.COLUMN_NAME_USER_ID));
                user.setNick(string(cursor, UserDao.COLUMN_NAME_NICK));
                user.setRealName(string(cursor, UserDao.COLUMN_NAME_REAL_NAME));
                user.setAvatar(string(cursor, UserDao.COLUMN_NAME_AVATAR));
                user.setHeader(string(cursor, UserDao.COLUMN_NAME_HEADER));
                user.setMobile(string(cursor, UserDao.COLUMN_NAME_MOBILE));
                user.setRoleCode(cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_ROLE_CODE)));
                user.setCurrentRoleCode(cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_CURRENT_ROLE_CODE)));
                user.setOrgaId(string(cursor, UserDao.COLUMN_NAME_ORGA_ID));
                user.setOrgaCode(string(cursor, UserDao.COLUMN_NAME_ORGA_CODE));
                user.setOrgaName(string(cursor, UserDao.COLUMN_NAME_ORGA_NAME));
                user.setState(cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_STATE)));
                user.setGender(cursor.getInt(cursor.getColumnIndex(UserDao.COLUMN_NAME_GENDER)));
                user.setSiganature(string(cursor, UserDao.COLUMN_NAME_SIGANATURE));
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    // ---------------------------------------------------------------- invitations

    /**
     * Saves a message; its new id is set on it and returned.
     */
    public synchronized Integer saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, message.getTime());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS,
                message.getStatus() == null ? null : message.getStatus().ordinal());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_NAME, message.getGroupName());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_INVITER, message.getGroupInviter());
        values.put(InviteMessgeDao.COLUMN_NAME_NICK, message.getNick());
        values.put(InviteMessgeDao.COLUMN_NAME_REAL_NAME, message.getRealName());
        values.put(InviteMessgeDao.COLUMN_NAME_AVATAR, message.getAvatar());
        long id = db().insert(InviteMessgeDao.TABLE_NAME, null, values);
        if (id == -1) {
            return -1;
        }
        message.setId((int) id);
        return (int) id;
    }

    public synchronized void updateMessage(int msgId, ContentValues values) {
        db().update(InviteMessgeDao.TABLE_NAME, values, InviteMessgeDao.COLUMN_NAME_ID + " = ?",
                new String[] { String.valueOf(msgId) });
    }

    public synchronized void updateMessage(String from, ContentValues values) {
        db().update(InviteMessgeDao.TABLE_NAME, values, InviteMessgeDao.COLUMN_NAME_FROM + " = ?",
                new String[] { from });
    }

    /**
     * The messages, newest first.
     */
    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        Cursor cursor = db().query(InviteMessgeDao.TABLE_NAME, null, null, null, null, null,
                InviteMessgeDao.COLUMN_NAME_ID + " DESC");
        try {
            InviteMesageStatus[] statuses = InviteMesageStatus.values();
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_ID)));
                message.setFrom(string(cursor, InviteMessgeDao.COLUMN_NAME_FROM));
                message.setTime(cursor.getLong(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME)));
                message.setReason(string(cursor, InviteMessgeDao.COLUMN_NAME_REASON));
                int statusColumn = cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS);
                if (!cursor.isNull(statusColumn)) {
                    int status = cursor.getInt(statusColumn);
                    if (status >= 0 && status < statuses.length) {
                        message.setStatus(statuses[status]);
                    }
                }
                message.setGroupId(string(cursor, InviteMessgeDao.COLUMN_NAME_GROUP_ID));
                message.setGroupName(string(cursor, InviteMessgeDao.COLUMN_NAME_GROUP_NAME));
                message.setGroupInviter(string(cursor, InviteMessgeDao.COLUMN_NAME_GROUP_INVITER));
                message.setNick(string(cursor, InviteMessgeDao.COLUMN_NAME_NICK));
                message.setRealName(string(cursor, InviteMessgeDao.COLUMN_NAME_REAL_NAME));
                message.setAvatar(string(cursor, InviteMessgeDao.COLUMN_NAME_AVATAR));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * Deletes the messages from a user (or about a group); all messages when from is null.
     */
    public synchronized void deleteMessage(String from) {
        if (from == null) {
            db().delete(InviteMessgeDao.TABLE_NAME, null, null);
        } else {
            db().delete(InviteMessgeDao.TABLE_NAME, InviteMessgeDao.COLUMN_NAME_FROM + " = ?",
                    new String[] { from });
        }
    }

    public synchronized boolean isExistMessage(String from) {
        Cursor cursor = db().query(InviteMessgeDao.TABLE_NAME, new String[] { InviteMessgeDao.COLUMN_NAME_ID },
                InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[] { from }, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Closes the database (at logout; the next account opens its own).
     */
    public synchronized void closeDB() {
        DbOpenHelper.closeDB();
    }
}
