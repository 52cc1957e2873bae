/*
 * Pairs a tutor scope, a list of NoticeChooseReceiverEntity receivers, with a total user count
 * under CommonEntity.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeReceiverStudentDataEntity extends CommonEntity {

    private List<NoticeChooseReceiverEntity> appTutorScope;
    /**
     * Stored as set and never computed from appTutorScope, so it can differ from that list's size.
     */
    private int userTotalCount;

    public List<NoticeChooseReceiverEntity> getAppTutorScope() {
        return appTutorScope;
    }

    public int getUserTotalCount() {
        return userTotalCount;
    }

    public void setAppTutorScope(List<NoticeChooseReceiverEntity> appTutorScope) {
        this.appTutorScope = appTutorScope;
    }

    public void setUserTotalCount(int userTotalCount) {
        this.userTotalCount = userTotalCount;
    }
}
