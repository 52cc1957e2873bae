/*
 * Wraps a single unread notice count as an int, which reads 0 until setUnreadNoticeCount assigns
 * another value.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 未读公告实体
 */

public class NoticeUnReadDataEntity extends CommonEntity {


  private int unreadNoticeCount;

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public void setUnreadNoticeCount(int unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }
}
