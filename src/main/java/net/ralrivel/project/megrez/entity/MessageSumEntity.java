/*
 * Summarises one message category for a list: a name, an icon resource id, a type code and the
 * unread count.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 消息实体
 */
public class MessageSumEntity {
    private String username;
    private int iconResId;//头像
    /**
     * messageType is a String, so codes such as "1" are compared as text, not as numbers.
     */
    private String messageType;// 1.教务公告 2.系统消息  3.我的同学  4.讨论组   5.会话消息
    /**
     * Defaults to 0, and the setter accepts any int without a range check.
     */
    private int unReadNum;//未读数量

    public int getIconResId() {
        return iconResId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public String getUsername() {
        return username;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
