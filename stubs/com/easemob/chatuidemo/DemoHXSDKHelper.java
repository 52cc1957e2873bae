// Stands for com.easemob.chatuidemo.DemoHXSDKHelper of the Easemob chat demo layer (shipped with the app as library
// code): the app's HXSDKHelper. Besides the account it keeps the contact list in memory (read from the contact table
// on first use) and the user profile manager.
package com.easemob.chatuidemo;

import android.content.Context;

import java.util.Map;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.parse.UserProfileManager;

public class DemoHXSDKHelper extends HXSDKHelper {

    private static DemoHXSDKHelper instance;

    private Map<String, User> contactList;
    private UserProfileManager userProfileManager;

    private DemoHXSDKHelper() {
    }

    /**
     * The one helper, made and set up with the app's context on the first call.
     */
    public static synchronized DemoHXSDKHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DemoHXSDKHelper();
            instance.onInit(context);
        }
        return instance;
    }

    /**
     * The chat user name of the logged-in account.
     */
    public String getUserName() {
        return getHXId();
    }

    /**
     * The contacts by user name; read from the contact table when not loaded yet.
     */
    public synchronized Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = DemoDBManager.getInstance().getContactList();
        }
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * Clears what the chat screens left behind: the pending sound/vibration notice.
     */
    public void clearActivity() {
        if (getNotifier() != null) {
            getNotifier().reset();
        }
    }

    @Override
    protected synchronized void reset() {
        super.reset();
        contactList = null;
        DemoDBManager.getInstance().closeDB();
    }
}
