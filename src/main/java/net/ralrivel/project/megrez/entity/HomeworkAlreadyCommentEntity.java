/*
 * Wraps the list of commented homework records on top of CommitEntity. The setter stores the
 * caller's list reference, and the getter returns null if no list was set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

public class HomeworkAlreadyCommentEntity extends CommitEntity {


    private List<HomeworkCommentListEntity> homeworkCommentList;

    public List<HomeworkCommentListEntity> getHomeworkCommentList() {
        return homeworkCommentList;
    }

    public void setHomeworkCommentList(List<HomeworkCommentListEntity> homeworkCommentList) {
        this.homeworkCommentList = homeworkCommentList;
    }
}
