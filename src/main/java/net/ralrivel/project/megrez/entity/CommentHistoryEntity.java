/*
 * Records one past grading round: when the work was submitted and when it was commented on, the
 * integer score and the submission number, all stored as given.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.Date;

public class CommentHistoryEntity implements Serializable {
    
    private Date commentTime;
    /**
     * A primitive int, so an unset score reads as 0 and cannot be told apart from a real zero.
     */
    private int  score;
    private Date submitTime;
    private int  submitTimes;
    
    public Date getCommentTime() {
        return commentTime;
    }
    
    public int getScore() {
        return score;
    }
    
    public Date getSubmitTime() {
        return submitTime;
    }
    
    public int getSubmitTimes() {
        return submitTimes;
    }
    
    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }
    
    public void setScore(int score) {
        this.score = score;
    }
    
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }
    
    public void setSubmitTimes(int submitTimes) {
        this.submitTimes = submitTimes;
    }
    
}
