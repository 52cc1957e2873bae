/*
 * A Serializable row of three strings, a course activity id and name plus an unCommentedNum value,
 * set and read through plain accessors with no validation.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class TutorHomeworkListEntity implements Serializable{
	
	private String courseActivityId;
	private String courseActivityName;
	/**
	 * Kept as text rather than a number, so callers must parse it themselves; any string, null
	 * included, is accepted.
	 */
	private String unCommentedNum;
	
	public String getCourseActivityId() {
		return courseActivityId;
	}
	public String getCourseActivityName() {
		return courseActivityName;
	}
	public String getUnCommentedNum() {
		return unCommentedNum;
	}
	
	public void setCourseActivityId(String courseActivityId) {
		this.courseActivityId = courseActivityId;
	}
	public void setCourseActivityName(String courseActivityName) {
		this.courseActivityName = courseActivityName;
	}
	public void setUnCommentedNum(String unCommentedNum) {
		this.unCommentedNum = unCommentedNum;
	}
	
	

}
