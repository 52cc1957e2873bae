// Stands for com.easemob.chatuidemo.parse.UserProfileManager of the Easemob chat demo layer (shipped with the app as
// library code): the nick name of the current user as the chat service knows it.
package com.easemob.chatuidemo.parse;

import com.easemob.chatuidemo.DemoApplication;
import com.hyphenate.chat.EMClient;

public class UserProfileManager {

    private volatile String currentUserNick;

    /**
     * Reads the current user's nick name from the chat service on a background thread.
     */
    public void asyncGetCurrentUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String nick = EMClient.getInstance().getCurrentUserNick();
                if (nick != null) {
                    currentUserNick = nick;
                }
            }
        }).start();
    }

    /**
     * Sets the current user's nick name at the chat service; false when it could not.
     */
    public boolean updateParseNickName(String nickName) {
        boolean done = EMClient.getInstance().updateCurrentUserNick(nickName);
        if (done) {
            currentUserNick = nickName;
            DemoApplication.currentUserNick = nickName;
        }
        return done;
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }
}
