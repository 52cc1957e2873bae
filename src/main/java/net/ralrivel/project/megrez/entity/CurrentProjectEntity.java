/*
 * Read-only summary of the current non-degree project. It holds dates and display texts as
 * strings, a float progress, an execution state name, and its courses as CourseListEntity items.
 * The dates stay strings, so comparing or reformatting them requires parsing first.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 当前学习的非学历项目
 */
public class CurrentProjectEntity extends CommonEntity {

    private String startDate;
    private String endDate;
    private String assessmentContext;
    private String progressContext;
    private String displayScore;
    private float progress;
    private String executeStateName;
    private List<CourseListEntity> courseList;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAssessmentContext() {
        return assessmentContext;
    }

    public String getProgressContext() {
        return progressContext;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public float getProgress() {
        return progress;
    }

    public String getExecuteStateName() {
        return executeStateName;
    }

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }
}
