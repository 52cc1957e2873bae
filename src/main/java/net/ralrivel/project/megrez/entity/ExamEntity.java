/*
 * Represents one course exam or test: its ids, state, score, retry and submission counts, and
 * start and end times.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 课程的考试（测试）
 */
public class ExamEntity extends CommonEntity {

    private String id;
    private String name;
    private String resourceId;
    private String assessmentId;
    private int state; // ExamStateEnum
    /**
     * A double. An unset score reads 0.0, which looks the same as a real zero score.
     */
    private double score;
    private int retryTime;
    private int commitNum;
    /**
     * Start and end are raw strings. Deciding whether an exam is open needs parsing in the format
     * the source uses.
     */
    private String examStart;
    private String examEnd;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public int getState() {
        return state;
    }

    public double getScore() {
        return score;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getCommitNum() {
        return commitNum;
    }

    public String getExamStart() {
        return examStart;
    }

    public String getExamEnd() {
        return examEnd;
    }
}
