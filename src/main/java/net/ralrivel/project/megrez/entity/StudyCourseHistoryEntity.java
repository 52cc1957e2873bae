/*
 * Records one playback-history item for a course video. Its ids tie the record to a user, course,
 * version, resource and video, and it also holds a local download path, a remote URL and timing
 * values. Position and duration are longs, while the play date is a String. Every field has a
 * plain getter and setter with no checks, so syncState, watched and the counters start at 0 and
 * the Strings start at null.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 学习历史实体类
 * 
 */
public class StudyCourseHistoryEntity implements Serializable {
	/**
	 * courseName and name are two separate fields with nothing linking them; setting one leaves
	 * the other unchanged.
	 */
	private String courseName;
	/** 课程版本ID */
	private String courseVersionId;
	/** 视频时间长度 */
	private long duration;
	/** 收看历史时间 */
	private long historyPosition;
	/** 历史收看表id */
	private String id;
	/** 课程图片url */
	private String imgUrl;
	/** 下载文件路径 */
	private String m3u8Path;
	/** 课程名称 */
	private String name;
	/** 播放时间 */
	private String playDate;
	/** 课程资源id */
	private String resourceId;
	/** 同步状态 */
	private int syncState;
	/** 课程id */
	private String trainId;
	/** 用户id */
	private String userId;
	/** 视频资源Id */
	private String videoId;
	/** 课程资源url */
	private String videoUrl;
	/** 重复收看次数 */
	private int watchLength;
	/**
	 * An int with no constraint; it defaults to 0 and changes only through setWatched.
	 */
	private int watched;

	/**
	 * Getters return stored values as they are; nothing here stops historyPosition from exceeding
	 * duration.
	 */
	public String getCourseName() {
		return courseName;
	}

	public String getCourseVersionId() {
		return courseVersionId;
	}

	public long getDuration() {
		return duration;
	}

	public long getHistoryPosition() {
		return historyPosition;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getM3u8Path() {
		return m3u8Path;
	}

	public String getName() {
		return name;
	}

	public String getPlayDate() {
		return playDate;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getSyncState() {
		return syncState;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getWatchLength() {
		return watchLength;
	}

	public int getWatched() {
		return watched;
	}

	/**
	 * Setters overwrite without validation, so keeping position, duration, syncState and the
	 * counters consistent falls to the caller.
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseVersionId(String courseVersionId) {
		this.courseVersionId = courseVersionId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setHistoryPosition(long historyPosition) {
		this.historyPosition = historyPosition;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setM3u8Path(String m3u8Path) {
		this.m3u8Path = m3u8Path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}


	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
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

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}

	public void setWatched(int watched) {
		this.watched = watched;
	}
}
