/*
 * Holds one tutored course version as its id, name and image path, all strings with plain getters
 * and setters; it is Serializable and does not extend CommonEntity, so it can be serialized as a
 * whole.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**************************************************************************************
 * 教师辅导课程实体类
 **************************************************************************************/
public class TeacherTutorCoursesEntity implements Serializable {

    private String imagePath;
    /**
     * Together with courseVersionName this pairs an id with its display text; neither value is
     * checked for null.
     */
    private String courseVersionId;
    private String courseVersionName;

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public String getCourseVersionName() {
        return courseVersionName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public void setCourseVersionName(String courseVersionName) {
        this.courseVersionName = courseVersionName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


}
