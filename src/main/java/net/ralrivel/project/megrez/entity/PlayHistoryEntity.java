/*
 * Holds one entry of video play history: the assessment, course activity, course version and
 * training ids it belongs to, the video's id, path, name, cover image and length, and how much was
 * watched and where playback stopped. Timing values are ints and modifyTime is a String, all
 * stored as given with no checks between them.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class PlayHistoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * String, not a date type, so sorting entries by it compares text unless the reader parses it
	 * first.
	 */
	private String modifyTime;
	private String assessmentId;
	private String courseActivityId;
	private String courseVersionId;
	private String courseVersionName;
	private String coverImage;
	/**
	 * Int position defaulting to 0 until set; nothing here keeps it unique across entries.
	 */
	private int historyPosition;
	private String name;
	private String resourceId;
	private String trainId;
	private String videoId;
	/**
	 * Stored as given; a value of 0 is accepted, so a caller dividing by it must guard against
	 * zero.
	 */
	private int videoLength;
	private String videoPath;
	/**
	 * watchLength, watchSpot and videoLength are independent ints; for watchLength 300 and
	 * videoLength 600 a caller gets 50%, but nothing here keeps watchSpot within 0 to videoLength
	 * or watchLength at or below it.
	 */
	private int watchLength;
	private int watchSpot;

	public String getModifyTime() {
		return modifyTime;
	}
	public String getAssessmentId() {
		return assessmentId;
	}
	public String getCourseActivityId() {
		return courseActivityId;
	}
	public String getCourseVersionId() {
		return courseVersionId;
	}
	public String getCourseVersionName() {
		return courseVersionName;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public int getHistoryPosition() {
		return historyPosition;
	}
	public String getName() {
		return name;
	}
	public String getResourceId() {
		return resourceId;
	}
	public String getTrainId() {
		return trainId;
	}
	public String getVideoId() {
		return videoId;
	}
	public int getVideoLength() {
		return videoLength;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public int getWatchLength() {
		return watchLength;
	}
	public int getWatchSpot() {
		return watchSpot;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public void setCourseActivityId(String courseActivityId) {
		this.courseActivityId = courseActivityId;
	}
	public void setCourseVersionId(String courseVersionId) {
		this.courseVersionId = courseVersionId;
	}
	public void setCourseVersionName(String courseVersionName) {
		this.courseVersionName = courseVersionName;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public void setHistoryPosition(int historyPosition) {
		this.historyPosition = historyPosition;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}
	public void setWatchSpot(int watchSpot) {
		this.watchSpot = watchSpot;
	}
	
	
	
	
}
