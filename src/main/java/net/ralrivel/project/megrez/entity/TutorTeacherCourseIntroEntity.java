package net.ralrivel.project.megrez.entity;

import java.util.List;

public class TutorTeacherCourseIntroEntity extends CommitEntity {
  

	private String  courseName;
	private String  courseSummary;
	private List<StudyCourseTeacherListEntity>  teacherList;
	
	
	/**
	 * @return the courseName
	 */
	public String getCourseName() {
		return courseName;
	}
	/**
	 * @return the courseSummary
	 */
	public String getCourseSummary() {
		return courseSummary;
	}
	/**
	 * @return the teacherList
	 */
	public List<StudyCourseTeacherListEntity> getTeacherList() {
		return teacherList;
	}
	/**
	 * @param courseName the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	/**
	 * @param courseSummary the courseSummary to set
	 */
	public void setCourseSummary(String courseSummary) {
		this.courseSummary = courseSummary;
	}
	/**
	 * @param teacherList the teacherList to set
	 */
	public void setTeacherList(List<StudyCourseTeacherListEntity> teacherList) {
		this.teacherList = teacherList;
	}
	
}
