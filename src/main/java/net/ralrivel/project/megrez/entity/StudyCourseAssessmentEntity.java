/*
 * Carries the identifiers and playback progress for one course assessment: six String ids, a long
 * history position and an int watch count. It implements Serializable directly rather than
 * extending CommonEntity, so all of its state is these eight fields, each reached through a plain
 * getter and setter.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/** 课程测评信息实体类*/
public class StudyCourseAssessmentEntity implements Serializable {
	private String assessmentId; // 课程测评ID
	private String courseVersionId; // 课程版本ID
	/**
	 * A long, so large positions do not overflow an int; the unit is not fixed here and must match
	 * whatever code writes it.
	 */
	private long historyPosition; // 历史观看时间
	private String resourceId; // 资源ID
	private String trainId; // 课程ID
	private String userId; // 用户ID
	private String videoId; // 视频ID
	/**
	 * Starts at 0 and changes only through setWatchLength; nothing in this class increments it.
	 */
	private int watchLength; // 已经观看的次数

	public String getAssessmentId() {
		return assessmentId;
	}

	public String getCourseVersionId() {
		return courseVersionId;
	}

	public long getHistoryPosition() {
		return historyPosition;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getTrainId() {
		return trainId;
	}

	public String getUserId() {
		return userId;
	}

	public String getVideoId() {
		return videoId;
	}

	public int getWatchLength() {
		return watchLength;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public void setCourseVersionId(String courseVersionId) {
		this.courseVersionId = courseVersionId;
	}

	public void setHistoryPosition(long historyPosition) {
		this.historyPosition = historyPosition;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}

}
