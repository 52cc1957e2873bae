/*
 * Stores one teacher comment, with its date, text, numeric score and id, on top of CommonEntity.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class TeacherCommentEntity extends CommonEntity {
    private String commentId;//评论Id
    private String commentContent;//评论内容
    private String commentDate;//评论时间
    private int score;//分数

    /**
     * The only constructor sets date, content and score, so the class cannot be built without
     * arguments, and commentId stays null until setCommentId is called; the argument order puts
     * the date first, ahead of the content.
     */
    public TeacherCommentEntity(String commentDate, String commentContent, int score) {
        this.commentDate = commentDate;
        this.commentContent = commentContent;
        this.score = score;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getScore() {
        return score;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
