/*
 * Gives one course's exam result as the course name and an overall grade label. It also holds
 * detail rows, each tagged with its own batch code.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 课程考试成绩
 */
public class ExamQueryEntity extends CommonEntity {

    private String courseName;
    private String gradeLabel;
    private List<ExamItemQueryEntity> detailList;

    public String getCourseName() {
        return courseName;
    }

    public String getGradeLabel() {
        return gradeLabel;
    }

    public List<ExamItemQueryEntity> getDetailList() {
        return detailList;
    }
}
