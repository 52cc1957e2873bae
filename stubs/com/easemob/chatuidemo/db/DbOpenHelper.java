// Stands for com.easemob.chatuidemo.db.DbOpenHelper of the Easemob chat demo layer (shipped with the app as library
// code): the SQLite database of the chat account, one per account ("<hx id>_demo.db"), with the contact, group
// member and invitation tables.
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.applib.controller.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String USER_COLUMNS = " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_USER_ID + " TEXT, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_REAL_NAME + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
            + UserDao.COLUMN_NAME_HEADER + " TEXT, "
            + UserDao.COLUMN_NAME_MOBILE + " TEXT, "
            + UserDao.COLUMN_NAME_ROLE_CODE + " INTEGER, "
            + UserDao.COLUMN_NAME_CURRENT_ROLE_CODE + " INTEGER, "
            + UserDao.COLUMN_NAME_ORGA_ID + " TEXT, "
            + UserDao.COLUMN_NAME_ORGA_CODE + " TEXT, "
            + UserDao.COLUMN_NAME_ORGA_NAME + " TEXT, "
            + UserDao.COLUMN_NAME_STATE + " INTEGER, "
            + UserDao.COLUMN_NAME_GENDER + " INTEGER, "
            + UserDao.COLUMN_NAME_SIGANATURE + " TEXT);";

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + USER_COLUMNS;

    private static final String GROUP_USERNAME_TABLE_CREATE = "CREATE TABLE " + UserDao.GROUP_TABLE_NAME + USER_COLUMNS;

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_GROUP_INVITER + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_NICK + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_REAL_NAME + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_AVATAR + " TEXT);";

    private static DbOpenHelper instance;

    private final String name;

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.name = name;
    }

    /**
     * The helper of the current chat account's database (a new one when the account changed).
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        String name = getUserDatabaseName();
        if (instance != null && !instance.name.equals(name)) {
            instance.close();
            instance = null;
        }
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext()
                    : context, name);
        }
        return instance;
    }

    private static String getUserDatabaseName() {
        HXSDKHelper helper = HXSDKHelper.getInstance();
        String hxId = helper == null ? null : helper.getHXId();
        return (hxId == null ? "" : hxId) + "_demo.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(GROUP_USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized void closeDB() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
