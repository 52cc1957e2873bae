/*
 * Holds one list row of activity, assessment, course and score fields on top of CommonEntity.
 * Every field except assessmentStateForApp is a string, so flags, progress and score must be
 * parsed or compared as text by callers. The class only stores what it is given. No setter checks
 * format, range or null, and no field is derived from another.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class UserHomeWrokListEntity extends CommonEntity {
	
	private String activityId;
	private String activityName;
	/**
	 * A flag held as a string, and this class defines no accepted values, so comparisons must
	 * match whatever text the source sends.
	 */
	private String assessmentFlag;
	private String assessmentId;
	private String assessmentLabel;
	/**
	 * Assessment state exists twice, as this string and as the int below; setting one leaves the
	 * other unchanged, so code that writes either must keep them in step itself.
	 */
	private String assessmentState;
	/**
	 * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
	 */
	private int assessmentStateForApp;
	private String assessmentStateLabel;
	private String courseActivityId;
	private String courseTopicId;
	/**
	 * A string rather than a boolean; nothing in this class filters or hides entries based on it.
	 */
	private String deleteFlag;
	private String detail;
	/**
	 * Stored separately from score; neither is computed from the other.
	 */
	private String displayScore;
	private String helpTip;
	private String homeworkId;
	/**
	 * Distinct from homeworkId, assessmentId and activityId, and each is set independently.
	 */
	private String id;
	private String  isComments;
	private String  isPassed; 
	/**
	 * Held as a string, so numeric use needs parsing, and Integer.parseInt throws
	 * NumberFormatException on non-numeric text.
	 */
	private String  progressInt;
	private String  score;
	private String  textState;
	public String getActivityId() {
		return activityId;
	}
	public String getActivityName() {
		return activityName;
	}
	public String getAssessmentFlag() {
		return assessmentFlag;
	}
	public String getAssessmentId() {
		return assessmentId;
	}
	public String getAssessmentLabel() {
		return assessmentLabel;
	}
	public String getAssessmentState() {
		return assessmentState;
	}
	public int getAssessmentStateForApp() {
		return assessmentStateForApp;
	}
	public String getAssessmentStateLabel() {
		return assessmentStateLabel;
	}
	public String getCourseActivityId() {
		return courseActivityId;
	}
	public String getCourseTopicId() {
		return courseTopicId;
	}
	public String getDeleteFlag() {
		return deleteFlag;
	}
	public String getDetail() {
		return detail;
	}
	public String getDisplayScore() {
		return displayScore;
	}
	public String getHelpTip() {
		return helpTip;
	}
	public String getHomeworkId() {
		return homeworkId;
	}
	public String getId() {
		return id;
	}
	public String getIsComments() {
		return isComments;
	}
	public String getIsPassed() {
		return isPassed;
	}
	public String getProgressInt() {
		return progressInt;
	}
	public String getScore() {
		return score;
	}
	public String getTextState() {
		return textState;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public void setAssessmentFlag(String assessmentFlag) {
		this.assessmentFlag = assessmentFlag;
	}
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public void setAssessmentLabel(String assessmentLabel) {
		this.assessmentLabel = assessmentLabel;
	}
	public void setAssessmentState(String assessmentState) {
		this.assessmentState = assessmentState;
	}
	public void setAssessmentStateForApp(int assessmentStateForApp) {
		this.assessmentStateForApp = assessmentStateForApp;
	}
	public void setAssessmentStateLabel(String assessmentStateLabel) {
		this.assessmentStateLabel = assessmentStateLabel;
	}
	public void setCourseActivityId(String courseActivityId) {
		this.courseActivityId = courseActivityId;
	}
	public void setCourseTopicId(String courseTopicId) {
		this.courseTopicId = courseTopicId;
	}
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setDisplayScore(String displayScore) {
		this.displayScore = displayScore;
	}
	public void setHelpTip(String helpTip) {
		this.helpTip = helpTip;
	}
	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsComments(String isComments) {
		this.isComments = isComments;
	}
	public void setIsPassed(String isPassed) {
		this.isPassed = isPassed;
	}
	public void setProgressInt(String progressInt) {
		this.progressInt = progressInt;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setTextState(String textState) {
		this.textState = textState;
	}
	
	

}
