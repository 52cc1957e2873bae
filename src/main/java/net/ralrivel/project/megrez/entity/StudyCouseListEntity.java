/*
 * Bundles a type code, a total count and one list of courses on top of CommonEntity, stored and
 * returned as given with no checks.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyCouseListEntity extends CommonEntity {

    private int type;//类型
    /**
     * Unset, it stays 0; nothing here ties it to the size of courseList, so the two can disagree.
     */
    private int allCount;//总数
    private List<StudyCourseEntity> courseList;//课程列表


    public int getAllCount() {
        return allCount;
    }

    public List<StudyCourseEntity> getCourseList() {
        return courseList;
    }

    public int getType() {
        return type;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setCourseList(List<StudyCourseEntity> courseList) {
        this.courseList = courseList;
    }

    public void setType(int type) {
        this.type = type;
    }


}
