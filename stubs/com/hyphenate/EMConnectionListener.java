// Stands for com.hyphenate.EMConnectionListener of the Easemob (Hyphenate) IM client SDK 3.x:
// told when the connection to the chat service is made or lost (part of the in-memory stand-in in this folder).
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error 206: the account logged in on another device; 207: the account was removed
     */
    void onDisconnected(int error);
}
