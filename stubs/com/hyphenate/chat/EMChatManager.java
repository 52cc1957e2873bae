// Stands for com.hyphenate.chat.EMChatManager of the Easemob (Hyphenate) IM client SDK 3.x: the conversations and
// messages of the logged-in account. Plain in-memory stand-in (see EMClient): a message saved or sent is kept in its
// conversation; receiveMessages(..) is the stand-in's inbound side, where the service hands over arriving messages.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.hyphenate.EMMessageListener;

public class EMChatManager {

    private final EMClient client;

    /** account -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> conversations() {
        String owner = client.owner();
        Map<String, EMConversation> map = store.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            store.put(owner, map);
        }
        return map;
    }

    /**
     * The conversations of the current account, by conversation id (a copy: change them through this manager).
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations());
    }

    /**
     * The conversation with a user or group, or null when there is none.
     */
    public synchronized EMConversation getConversation(String id) {
        return id == null ? null : conversations().get(id);
    }

    /**
     * The conversations are kept in memory already: nothing to load.
     */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = conversations().remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clear();
        }
        return conversation != null;
    }

    /**
     * Keeps a message in its conversation (the conversation is made when missing).
     */
    public synchronized void saveMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
    }

    /**
     * Sends a message: it is kept in the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        saveMessage(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Inbound side of the stand-in: messages arriving from the service. They are kept in their conversations and
     * the message listeners are told (on the client's worker thread, once the app is inited).
     */
    public void receiveMessages(List<EMMessage> messages) {
        final List<EMMessage> arrived = new ArrayList<EMMessage>(messages);
        client.deliver(new Runnable() {
            @Override
            public void run() {
                for (EMMessage message : arrived) {
                    message.setDirection(EMMessage.Direct.RECEIVE);
                    saveMessage(message);
                }
                for (EMMessageListener listener : messageListeners) {
                    listener.onMessageReceived(arrived);
                }
            }
        });
    }

    private EMConversation conversationOf(EMMessage message) {
        String id;
        EMConversation.EMConversationType type;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            id = message.getTo();
            type = EMConversation.EMConversationType.GroupChat;
        } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            id = message.getTo();
            type = EMConversation.EMConversationType.ChatRoom;
        } else {
            id = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
            type = EMConversation.EMConversationType.Chat;
        }
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }
}
