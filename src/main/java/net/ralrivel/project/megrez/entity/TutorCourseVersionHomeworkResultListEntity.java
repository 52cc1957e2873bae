package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

public class TutorCourseVersionHomeworkResultListEntity implements Serializable{

	private String courseVersionId;
	private String courseVersionName;
	private List<TutorHomeworkListEntity> tutorHomeworkList;
	
	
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
	 * @return the tutorHomeworkList
	 */
	public List<TutorHomeworkListEntity> getTutorHomeworkList() {
		return tutorHomeworkList;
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
	 * @param tutorHomeworkList the tutorHomeworkList to set
	 */
	public void setTutorHomeworkList(List<TutorHomeworkListEntity> tutorHomeworkList) {
		this.tutorHomeworkList = tutorHomeworkList;
	}
	
	
}
