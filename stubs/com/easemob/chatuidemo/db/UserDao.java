// Stands for com.easemob.chatuidemo.db.UserDao of the Easemob chat demo layer (shipped with the app as library code):
// the contact table (the friends of the logged-in chat account), through DemoDBManager.
package com.easemob.chatuidemo.db;

import android.content.Context;

import java.util.List;

import com.easemob.chatuidemo.domain.User;

public class UserDao {

    public static final String TABLE_NAME = "contacts";
    /** table of the members of the user's groups who are not necessarily friends (same columns) */
    public static final String GROUP_TABLE_NAME = "group_contacts";

    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_USER_ID = "userid";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_REAL_NAME = "realname";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_HEADER = "header";
    public static final String COLUMN_NAME_MOBILE = "mobile";
    public static final String COLUMN_NAME_ROLE_CODE = "rolecode";
    public static final String COLUMN_NAME_CURRENT_ROLE_CODE = "currentrolecode";
    public static final String COLUMN_NAME_ORGA_ID = "orgaid";
    public static final String COLUMN_NAME_ORGA_CODE = "orgacode";
    public static final String COLUMN_NAME_ORGA_NAME = "organame";
    public static final String COLUMN_NAME_STATE = "state";
    public static final String COLUMN_NAME_GENDER = "gender";
    public static final String COLUMN_NAME_SIGANATURE = "siganature";

    public UserDao(Context context) {
        DemoDBManager.getInstance().onInit(context);
    }

    /**
     * Replaces the whole contact list.
     */
    public void saveContactList(List<User> contactList) {
        DemoDBManager.getInstance().saveContactList(contactList);
    }

    public void saveContact(User user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    public void deleteContact(String username) {
        DemoDBManager.getInstance().deleteContact(username);
    }
}
