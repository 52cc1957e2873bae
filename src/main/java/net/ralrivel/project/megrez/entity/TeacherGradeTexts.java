package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * Holds one teacher's grading record (comment, shown score, grading time, score and teacher name)
 * as strings; it is Serializable and has no base entity, so it can be stored or passed as a whole.
 */
public class TeacherGradeTexts implements Serializable{
    private String comment;//评语
    /**
     * Kept apart from score and also a String, so the text shown and the stored score can differ;
     * nothing here keeps the two in step.
     */
    private String displayScore;//得分
    private String gradeTime;//批阅时间
    private String score;//分数
    private String teacherName;//老师姓名



    public String getComment() {
        return comment;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public String getGradeTime() {
        return gradeTime;
    }

    public String getScore() {
        return score;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDisplayScore(String displayScore) {
        this.displayScore = displayScore;
    }

    public void setGradeTime(String gradeTime) {
        this.gradeTime = gradeTime;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }


}
