/*
 * Holds a sign-read summary for a notice as two groups, each an int count paired with a list of
 * NoticeSignReadEntity records; it only stores what callers set and adds nothing to CommonEntity
 * beyond these fields.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 公告签收列表实体
 */

public class NoticeSignReadDataEntity extends CommonEntity {


    /**
     * Each count is kept apart from its list and is never computed from the list size, so a caller
     * that replaces a list must set the matching count too.
     */
    private int notSignReadCount;
    private List<NoticeSignReadEntity> notSignReadUser;
    private int signReadCount;
    private List<NoticeSignReadEntity> signReadUser;

    public int getNotSignReadCount() {
        return notSignReadCount;
    }

    public List<NoticeSignReadEntity> getNotSignReadUser() {
        return notSignReadUser;
    }

    public int getSignReadCount() {
        return signReadCount;
    }

    public List<NoticeSignReadEntity> getSignReadUser() {
        return signReadUser;
    }

    public void setNotSignReadCount(int notSignReadCount) {
        this.notSignReadCount = notSignReadCount;
    }

    public void setNotSignReadUser(List<NoticeSignReadEntity> notSignReadUser) {
        this.notSignReadUser = notSignReadUser;
    }

    public void setSignReadCount(int signReadCount) {
        this.signReadCount = signReadCount;
    }

    public void setSignReadUser(List<NoticeSignReadEntity> signReadUser) {
        this.signReadUser = signReadUser;
    }

}
