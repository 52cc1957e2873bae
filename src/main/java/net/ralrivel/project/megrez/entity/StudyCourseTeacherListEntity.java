/*
 * Holds one course teacher's name, summary and image path, all read-only strings.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 课程的老师
 */
public class StudyCourseTeacherListEntity extends CommonEntity {

    private String name;
    private String summary;
    private String imagePath;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImagePath() {
        return imagePath;
    }
}
