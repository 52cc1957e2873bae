package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/***********************************************************************
 * 老师课程课题讨论
 ***********************************************************************/
public class TopicDiscussEntity extends CommonEntity {
	private String courseVersionId;//课程版本ID
	private String courseVersionName;//课程版本名称
    private List<TopicDiscussListEntity> discussList;//课题讨论列表
    /**
     * @return the courseVersionId
     */
    public String getCourseVersionId() {
        return courseVersionId;
    }
    /**
     * @return the courseVersionName
     */
    public String getCourseVersionName() {
        return courseVersionName;
    }
    /**
     * @return the discussList
     */
    public List<TopicDiscussListEntity> getDiscussList() {
        return discussList;
    }
    /**
     * @param courseVersionId the courseVersionId to set
     */
    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }
    /**
     * @param courseVersionName the courseVersionName to set
     */
    public void setCourseVersionName(String courseVersionName) {
        this.courseVersionName = courseVersionName;
    }
    /**
     * @param discussList the discussList to set
     */
    public void setDiscussList(List<TopicDiscussListEntity> discussList) {
        this.discussList = discussList;
    }
}
