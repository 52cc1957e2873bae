/*
 * Read-only course card for a non-degree project: version id and name, image path, credit kept as
 * a string, and a numeric course type.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 非学历项目的课程
 */
public class CourseListEntity extends CommonEntity {

    private String courseVersionId;
    private String courseVersionName;
    private String courseImgPath;
    private String credit;
    private int courseType; // CourseTypeEnum

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public String getCourseVersionName() {
        return courseVersionName;
    }

    public String getCourseImgPath() {
        return courseImgPath;
    }

    public String getCredit() {
        return credit;
    }

    public int getCourseType() {
        return courseType;
    }
}
