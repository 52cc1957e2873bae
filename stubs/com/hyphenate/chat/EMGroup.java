// Stands for com.hyphenate.chat.EMGroup of the Easemob (Hyphenate) IM client SDK 3.x: a chat group with its id,
// name and member user names (part of the in-memory stand-in, see EMClient and EMGroupManager).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId, String groupName, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        if (members != null) {
            this.members.addAll(members);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    synchronized void addMember(String username) {
        if (username != null && !members.contains(username)) {
            members.add(username);
        }
    }

    @Override
    public String toString() {
        return groupName;
    }
}
