// Stands for com.hyphenate.chat.EMConversation of the Easemob (Hyphenate) IM client SDK 3.x: the messages exchanged
// with one user, group or chat room, oldest first (part of the in-memory stand-in, see EMClient).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    /**
     * The user name (single chat) or group id of the conversation.
     */
    public String getUserName() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat || type == EMConversationType.ChatRoom;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    synchronized void addMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (message.getMsgId() != null && message.getMsgId().equals(messages.get(i).getMsgId())) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }

    synchronized void clear() {
        messages.clear();
    }
}
