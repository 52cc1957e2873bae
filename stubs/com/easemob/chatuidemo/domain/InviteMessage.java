// Stands for com.easemob.chatuidemo.domain.InviteMessage of the Easemob chat demo layer (shipped with the app as
// library code, and extended by the app's makers): a friend request, group application or group invitation, with
// its state; kept in the table of InviteMessgeDao (the state as its ordinal) and handed over in Intents.
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

public class InviteMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the order is stored (ordinal): keep it */
    public enum InviteMesageStatus {
        /** a user asks me to be friends */
        BEINVITEED,
        /** my request was refused */
        BEREFUSED,
        /** my request was agreed */
        BEAGREED,
        /** a user applies to join my group */
        BEAPPLYED,
        /** I agreed */
        AGREED,
        /** I refused */
        REFUSED,
        /** I am invited to a group */
        GROUPINVITATION
    }

    private int id;
    private String from;
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;
    private String groupInviter;
    private String nick;
    private String realName;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupInviter() {
        return groupInviter;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
