// Stands for com.hyphenate.EMMessageListener of the Easemob (Hyphenate) IM client SDK 3.x:
// told when chat messages arrive (part of the in-memory stand-in in this folder).
package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
