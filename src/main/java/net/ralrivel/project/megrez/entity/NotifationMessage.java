/*
 * Serializable holder for one entry of a notification list: which module it belongs to, whether it
 * has new messages, a display name and an unread count.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 *  各个模块 通知 fragment 中的数据实体
 * */
public class NotifationMessage implements Serializable {
    private int NotifationId;//0 班级 1公告 2老师 3评测
    private int  NotifationType;//  1表示该通知中有新消息 2表示该通知中无新消息
    private String showName;
    /**
     * The unread total is set apart from NotifationType, so nothing here ties a count of 0 to type
     * 2 or a positive count to type 1.
     */
    private int unReadMessageNum;

    public int getNotifationId() {
        return NotifationId;
    }

    public int getNotifationType() {
        return NotifationType;
    }

    public String getShowName() {
        return showName;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setNotifationId(int notifationId) {
        // The parameter differs from the field only in case, so this plain assignment reaches the
        // field without this.
        NotifationId = notifationId;
    }

    public void setNotifationType(int notifationType) {
        NotifationType = notifationType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }
}
