/*
 * Wraps the list of unsubmitted homework requests on top of CommitEntity. The list is stored by
 * reference and is null until the setter runs.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

public class HomeworkNoSubmitEntity extends CommitEntity {
    /**
     * homeworkUnSubmitRequestList:courseAcitvityId:活动ID courseVersionId:版本ID
     */
    private List<HomeworkUnSubmitRequestListEntity> homeworkUnSubmitRequestList;

    public List<HomeworkUnSubmitRequestListEntity> getHomeworkUnSubmitRequestList() {
        return homeworkUnSubmitRequestList;
    }

    /**
     * Replaces the whole list; passing null clears it.
     */
    public void setHomeworkUnSubmitRequestList(List<HomeworkUnSubmitRequestListEntity> homeworkUnSubmitRequestList) {
        this.homeworkUnSubmitRequestList = homeworkUnSubmitRequestList;
    }
}
