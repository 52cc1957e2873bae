/*
 * Wraps the list of homework items still waiting for a comment on top of CommitEntity. The list is
 * held by reference and is null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

public class HomeworkUnCommentEntity extends  CommitEntity {


    private List<HomeworkUnCommentListEntity> homeworkUnCommentList;

    public List<HomeworkUnCommentListEntity> getHomeworkUnCommentList() {
        return homeworkUnCommentList;
    }

    public void setHomeworkUnCommentList(List<HomeworkUnCommentListEntity> homeworkUnCommentList) {
        this.homeworkUnCommentList = homeworkUnCommentList;
    }
}
