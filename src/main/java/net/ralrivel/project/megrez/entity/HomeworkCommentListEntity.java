/*
 * A serializable row for one commented homework entry, joining the comment time, activity id and
 * name, course version, displayed score, homework id, and the user's id and real name. Every field
 * is a String, so commentTime and displayScore are kept as text with no date or number parsing.
 * Sorting or arithmetic on them must convert the values first.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class HomeworkCommentListEntity implements Serializable {

    /**
     * Kept exactly as received; the class applies no date format to it.
     */
    private String commentTime;
    private String courseAcitvityId;
    private String courseAcitvityName;
    private String courseVersionId;
    /**
     * This is display text, so a value such as "85" is not a number here. As strings, "100" sorts
     * before "85", so compare scores by parsing them rather than by string order.
     */
    private String displayScore;
    private String homeworkId;
    private String userId;
    private String userRealName;

    public String getCommentTime() {
        return commentTime;
    }

    public String getCourseAcitvityId() {
        return courseAcitvityId;
    }

    public String getCourseAcitvityName() {
        return courseAcitvityName;
    }

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCourseAcitvityId(String courseAcitvityId) {
        this.courseAcitvityId = courseAcitvityId;
    }

    public void setCourseAcitvityName(String courseAcitvityName) {
        this.courseAcitvityName = courseAcitvityName;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public void setDisplayScore(String displayScore) {
        this.displayScore = displayScore;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
