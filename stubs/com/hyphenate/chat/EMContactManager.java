// Stands for com.hyphenate.chat.EMContactManager of the Easemob (Hyphenate) IM client SDK 3.x: the contacts
// (friends), friend requests and black list of the logged-in account. Plain in-memory stand-in (see EMClient);
// receiveInvitation(..) is the stand-in's inbound side, where the service hands over a friend request to this account.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {

    private final EMClient client;

    /** account -> its contacts, its black list, the requests it received and the ones it sent (name -> reason) */
    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
    private final Map<String, Map<String, String>> receivedRequests = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> sentRequests = new HashMap<String, Map<String, String>>();

    private volatile EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private static <T> T of(Map<String, T> map, String owner, T empty) {
        T value = map.get(owner);
        if (value == null) {
            value = empty;
            map.put(owner, value);
        }
        return value;
    }

    private List<String> contacts() {
        return of(contacts, client.owner(), new ArrayList<String>());
    }

    private List<String> blackList() {
        return of(blackLists, client.owner(), new ArrayList<String>());
    }

    private Map<String, String> received() {
        return of(receivedRequests, client.owner(), new HashMap<String, String>());
    }

    private Map<String, String> sent() {
        return of(sentRequests, client.owner(), new HashMap<String, String>());
    }

    private void checkLoggedIn() throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
    }

    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }

    /**
     * The user names of the current account's contacts.
     */
    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        checkLoggedIn();
        return new ArrayList<String>(contacts());
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList());
    }

    /**
     * Asks a user to become a contact: the request is kept until that user answers.
     */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        checkLoggedIn();
        if (username == null || username.length() == 0 || username.equals(client.getCurrentUser())) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "invalid user name: " + username);
        }
        sent().put(username, reason);
    }

    public void deleteContact(final String username) throws HyphenateException {
        synchronized (this) {
            checkLoggedIn();
            contacts().remove(username);
            blackList().remove(username);
        }
    }

    /**
     * Accepts a friend request: the user becomes a contact, and the contact listener is told (as the service does).
     */
    public void acceptInvitation(final String username) throws HyphenateException {
        synchronized (this) {
            checkLoggedIn();
            received().remove(username);
            if (!contacts().contains(username)) {
                contacts().add(username);
            }
        }
        client.deliver(new Runnable() {
            @Override
            public void run() {
                EMContactListener listener = contactListener;
                if (listener != null) {
                    listener.onContactAdded(username);
                }
            }
        });
    }

    public synchronized void declineInvitation(String username) throws HyphenateException {
        checkLoggedIn();
        received().remove(username);
    }

    /**
     * Inbound side of the stand-in: a user asks the current account to become a contact. The request is kept and
     * the contact listener is told (on the client's worker thread, once the app is inited).
     */
    public void receiveInvitation(final String username, final String reason) {
        synchronized (this) {
            received().put(username, reason);
        }
        client.deliver(new Runnable() {
            @Override
            public void run() {
                EMContactListener listener = contactListener;
                if (listener != null) {
                    listener.onContactInvited(username, reason);
                }
            }
        });
    }
}
