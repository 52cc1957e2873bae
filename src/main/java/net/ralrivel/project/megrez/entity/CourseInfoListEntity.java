/*
 * A student's teaching plan: specialty, level and batch names plus termCourseList of
 * TermCourseListEntity items. With no setter, the list stays null unless the object is populated
 * from data that contains it.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 我的教学计划
 */
public class CourseInfoListEntity extends CommonEntity {

    private String specialtyName;
    private String levelName;
    private String batchName;
    private List<TermCourseListEntity> termCourseList;

    public String getSpecialtyName() {
        return specialtyName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getBatchName() {
        return batchName;
    }

    public List<TermCourseListEntity> getTermCourseList() {
        return termCourseList;
    }
}
