package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/***********************************************************************
 * 课程讨论列表
 ***********************************************************************/
public class TopicDiscussListEntity extends CommonEntity {
	private String courseVersionId;//课程版本 ID
	private String courseActivityId;//课程活动Id
	private String courseActivityName;//课程活动名称
    
    /**
     * @return the courseActivityId
     */
    public String getCourseActivityId() {
        return courseActivityId;
    }
    /**
     * @return the courseActivityName
     */
    public String getCourseActivityName() {
        return courseActivityName;
    }
    /**
     * @return the courseVersionId
     */
    public String getCourseVersionId() {
        return courseVersionId;
    }
    /**
     * @param courseActivityId the courseActivityId to set
     */
    public void setCourseActivityId(String courseActivityId) {
        this.courseActivityId = courseActivityId;
    }
    /**
     * @param courseActivityName the courseActivityName to set
     */
    public void setCourseActivityName(String courseActivityName) {
        this.courseActivityName = courseActivityName;
    }
    /**
     * @param courseVersionId the courseVersionId to set
     */
    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }
    
}
