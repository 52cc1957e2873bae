// Stands for com.hyphenate.chat.EMGroupManager of the Easemob (Hyphenate) IM client SDK 3.x: the chat groups.
// Plain in-memory stand-in (see EMClient): the groups known to the service are kept here; putGroup(..) is the
// stand-in's inbound side, where the service's groups are handed over.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {

    private final EMClient client;

    /** group id -> group, as the service knows them */
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Inbound side of the stand-in: the service knows this group (a group with the same id is replaced).
     */
    public synchronized void putGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        return group;
    }

    /**
     * The groups that the current account is a member of.
     */
    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        List<EMGroup> joined = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * The groups of the current account that the client holds (no call to the service).
     */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<EMGroup>();
        String user = client.getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (user != null && group.getMembers().contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * A group the client holds, or null.
     */
    public synchronized EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * The groups are kept in memory already: nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * Lets a user who applied join a group.
     */
    public synchronized void acceptApplication(String username, String groupId) throws HyphenateException {
        // No login or permission check here; the SDK's service refuses callers who cannot manage
        // the group.
        getGroupFromServer(groupId).addMember(username);
    }

    /**
     * The current account joins the group it was invited to.
     */
    public synchronized EMGroup acceptInvitation(String groupId, String inviter) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMGroup group = getGroupFromServer(groupId);
        group.addMember(user);
        return group;
    }

    /**
     * Turns down a user's application to join the group: the user stays outside it.
     */
    public synchronized void declineApplication(String username, String groupId, String reason) throws HyphenateException {
        // Only checks that the group exists; the SDK also sends the refusal to the service.
        getGroupFromServer(groupId);
    }

    /**
     * The current account turns down the invitation: it does not join the group.
     */
    public synchronized void declineInvitation(String groupId, String inviter, String reason) throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        // Nothing is sent here either; the SDK reports the refusal to the service.
        getGroupFromServer(groupId);
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !groupChangeListeners.contains(listener)) {
            groupChangeListeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }
}
