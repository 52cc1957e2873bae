// Stands for com.hyphenate.EMContactListener of the Easemob (Hyphenate) IM client SDK 3.x:
// told of contact (friend) events (part of the in-memory stand-in in this folder).
package com.hyphenate;

public interface EMContactListener {

    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
