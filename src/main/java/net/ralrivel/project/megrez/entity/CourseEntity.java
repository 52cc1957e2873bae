/*
 * Groups cached videos under one course name for a grouped list, with knowledgeList holding that
 * course's CourseCacheEntity items. The setter stores the list by reference, so later changes to
 * the passed list show through.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 课程（缓存列表按课程分组）
 */
public class CourseEntity extends CommonEntity {

    private String courseName;
    private String content;
    private List<CourseCacheEntity> knowledgeList;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CourseCacheEntity> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<CourseCacheEntity> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }
}
