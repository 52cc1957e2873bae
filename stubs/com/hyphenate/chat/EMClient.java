// Stands for com.hyphenate.chat.EMClient, the entry point of the Easemob (Hyphenate) IM client SDK 3.x.
// The real SDK talks to the vendor's servers through a native library; this is a plain stand-in kept in memory in
// one JVM: an account logs in with any non-empty name, the managers keep the data of the logged-in account, and the
// callbacks and pushed events run on one worker thread of the client (like the SDK's own threads).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

public class EMClient {

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<String, String> nicks = new HashMap<String, String>();

    /** events pushed before the app said it is ready (setAppInited) wait here */
    private final List<Runnable> pendingEvents = new ArrayList<Runnable>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMClient-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile String currentUser;
    private volatile boolean connected;
    private boolean appInited;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Logs in to the chat service, then answers on the worker thread.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.trim().length() == 0) {
                    if (callback != null) {
                        callback.onError(EMError.INVALID_USER_NAME, "invalid user name");
                    }
                    return;
                }
                synchronized (EMClient.this) {
                    currentUser = username;
                    connected = true;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Logs out, then answers on the worker thread.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (EMClient.this) {
                    currentUser = null;
                    connected = false;
                    appInited = false;
                    pendingEvents.clear();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the nick name that the service shows for the current user (used by push notices).
     */
    public boolean updateCurrentUserNick(String nickname) {
        String user = currentUser;
        if (user == null) {
            return false;
        }
        synchronized (nicks) {
            nicks.put(user, nickname);
        }
        return true;
    }

    public String getCurrentUserNick() {
        String user = currentUser;
        if (user == null) {
            return null;
        }
        synchronized (nicks) {
            return nicks.get(user);
        }
    }

    /**
     * A listener added while connected is told so at once (on the worker thread).
     */
    public void addConnectionListener(final EMConnectionListener listener) {
        if (listener == null || connectionListeners.contains(listener)) {
            return;
        }
        connectionListeners.add(listener);
        execute(new Runnable() {
            @Override
            public void run() {
                if (connected && connectionListeners.contains(listener)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The app is ready for events: the ones held back until now are delivered.
     */
    public void setAppInited() {
        List<Runnable> events;
        synchronized (this) {
            appInited = true;
            events = new ArrayList<Runnable>(pendingEvents);
            pendingEvents.clear();
        }
        for (Runnable event : events) {
            execute(event);
        }
    }

    /** runs a callback on the worker thread */
    void execute(Runnable task) {
        worker.execute(task);
    }

    /** delivers an event pushed by the service: held back until the app is inited */
    void deliver(Runnable event) {
        synchronized (this) {
            if (!appInited) {
                pendingEvents.add(event);
                return;
            }
        }
        execute(event);
    }

    /** key of the current account's data in the managers */
    String owner() {
        String user = currentUser;
        return user == null ? "" : user;
    }
}
