/*
 * Read-only course row in a teaching plan. Credit, score and score status are strings, so they
 * display as given and must be parsed before any arithmetic.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 教学计划中的课程
 */
public class CourseInfoEntity extends CommonEntity {

    private String title;
    private int courseType; // 1-必修课，2-选修课
    private String credit;
    private String score;
    private String scoreStatus;

    public String getTitle() {
        return title;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getCredit() {
        return credit;
    }

    public String getScore() {
        return score;
    }

    public String getScoreStatus() {
        return scoreStatus;
    }
}
