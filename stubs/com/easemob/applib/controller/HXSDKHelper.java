// Stands for com.easemob.applib.controller.HXSDKHelper of the Easemob chat demo layer ("applib", shipped with the
// app as library code): the app-wide helper over the chat SDK. It keeps the chat account (HX id and password, saved
// in the app's preferences), whether groups and contacts are synced with the chat service, the notifier, fetches the
// groups and contacts asynchronously, tells the SDK when the app is ready for events, and logs out.
// The one instance is made by the subclass (DemoHXSDKHelper.getInstance(Context)).
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import com.easemob.applib.model.HXNotifier;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public abstract class HXSDKHelper {

    private static final String PREFERENCES = "hxsdk_helper";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    private static HXSDKHelper me;

    protected Context appContext;

    private String hxId;
    private String password;
    private HXNotifier notifier;

    private volatile boolean isGroupsSyncedWithServer;
    private volatile boolean isContactsSyncedWithServer;
    private boolean alreadyNotified;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    protected void onInit(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notifier = new HXNotifier(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    private SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getHXId() {
        if (hxId == null && appContext != null) {
            hxId = preferences().getString(KEY_HX_ID, null);
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        if (appContext != null) {
            preferences().edit().putString(KEY_HX_ID, hxId).commit();
        }
    }

    public String getPassword() {
        if (password == null && appContext != null) {
            password = preferences().getString(KEY_PASSWORD, null);
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (appContext != null) {
            preferences().edit().putString(KEY_PASSWORD, password).commit();
        }
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public boolean isGroupsSyncedWithServer() {
        return isGroupsSyncedWithServer;
    }

    public boolean isContactsSyncedWithServer() {
        return isContactsSyncedWithServer;
    }

    /**
     * Records how the group sync ended.
     */
    public void noitifyGroupSyncListeners(boolean success) {
        // Only records the result; the demo helper also calls each registered group sync listener,
        // which this stub lacks.
        isGroupsSyncedWithServer = success;
    }

    /**
     * Records how the contact sync ended.
     */
    public void notifyContactsSyncListener(boolean success) {
        // Only records the result; the demo helper also calls its registered contact sync
        // listeners, which this stub lacks.
        isContactsSyncedWithServer = success;
    }

    /**
     * The app is ready: the SDK may deliver the events it held back (only once per login).
     */
    public synchronized void notifyForRecevingEvents() {
        if (alreadyNotified) {
            return;
        }
        EMClient.getInstance().setAppInited();
        alreadyNotified = true;
    }

    /**
     * Fetches the joined groups from the chat service on a background thread.
     */
    public void asyncFetchGroupsFromServer(final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the user names of the contacts from the chat service on a background thread.
     */
    public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    if (callback != null) {
                        callback.onSuccess(usernames);
                    }
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Logs out of the chat service; the sync state is reset when done.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    protected synchronized void reset() {
        isGroupsSyncedWithServer = false;
        isContactsSyncedWithServer = false;
        alreadyNotified = false;
    }
}
