/*
 * Carries a course's name, summary and teacher list on top of CommonEntity; values go in through
 * setters and come back unchanged through getters.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyCouseDetailEntity extends CommonEntity{

    private String courseName;//课程名称
    private String courseSummary;//课程简介
    /**
     * The getter returns this same list object, so edits a caller makes to it also change this
     * entity.
     */
    private List<StudyCourseTeacherListEntity> teacherList;//老师列表

    public String getCourseName() {
        return courseName;
    }

    public String getCourseSummary() {
        return courseSummary;
    }

    public List<StudyCourseTeacherListEntity> getTeacherList() {
        return teacherList;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseSummary(String courseSummary) {
        this.courseSummary = courseSummary;
    }

    public void setTeacherList(List<StudyCourseTeacherListEntity> teacherList) {
        this.teacherList = teacherList;
    }


}
