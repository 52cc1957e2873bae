/*
 * Holds one course video as a serializable, mutable record with getters and setters for each
 * field. The fields cover course and group names, ids, two download-state codes, local and remote
 * paths, the segment count, and selection, playback and watch-progress values. Two instances count
 * as equal when both resourceId and id match, and no other field is compared.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/** 课程视频实体类 */
public class StudyCourseVideoListEntity implements Serializable {
	private boolean checked; // 课程视频是否被选中
	private String courseName; // >>**所属课程名称**
	private String courseVersionId; // >>**课程版本ID**
	/** 下载状态 0：未下载 1:正在下载 2:暂停 3:等待 4:下载完成 */
	private int downloadState;
	private String groupName; // 所属课程目录组
	/**
	 * Record key used by equals together with resourceId; a separate field from videoId.
	 */
	private String id;
	private int length; // 长度
	/** mpegts文件下载完成之后保存的目录 */
	private String localPath;
	/** 0:未下载 1:正在下载 2:暂停 3:等待 4:下载完成 5:下载失败 6:ts文件归并中 */
	private int m3u8DownloadState;
	private String name; // 视频名称
	private boolean playing; // playing = true, 表示正在播放
	private String resourceId; // >>**关联资源ID**
	private int targetType; // >>**资源类型**
	private String trainId; // >>**课程版本ID**
	/** 视频ts文件个数 */
	private int tsCount;
	private String userId; // >>**用户ID**
	/**
	 * Not compared in equals, so two records with different videoId values still match if
	 * resourceId and id match.
	 */
	private String videoId;
	/** 数据库视频实体字段videoLength */
	private int videoLength; // >>**视频长度（秒）的字符串,数据库字段为videoLength**
	/** mpegts文件夹的父目录，用来下载m3u8文件 */
	private String videoPath;
	private String videoUrl; // 下载URl

	private int watchLength; // 视频已播放时间
	/**
	 * Separate from watchLength; only this one is marked as milliseconds, so check units before
	 * comparing it with length values.
	 */
	private int watchSpot; // 视频已播放时间点 （单位：毫秒）

	@Override
	public boolean equals(Object o) {
		// Stays true throughout; it is returned only after both key comparisons have passed.
		boolean flag = true;
		if (this == o) {
			return true;
		}

		if (null == o) {
			return false;
		}

		// instanceof also accepts subclasses, and it returns false for null too, which makes the
		// check above redundant but harmless.
		if (!(o instanceof StudyCourseVideoListEntity)) {
			return false;
		}

		StudyCourseVideoListEntity st = (StudyCourseVideoListEntity) o;
		// Compares resourceId before id. For example, resourceId "r1" against "r2" returns false
		// without looking at id.
		if (!this.getResourceId().equals(st.getResourceId())) {
			return false;
		}

		// Reached only when resourceId values are equal. For example, matching "r1" with ids "a"
		// and "b" still returns false.
		if (!this.getId().equals(st.getId())) {
			return false;
		}

		return flag;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseVersionId() {
		return courseVersionId;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getId() {
		return id;
	}

	public int getLength() {
		return length;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getM3u8DownloadState() {
		return m3u8DownloadState;
	}

	public String getName() {
		return name;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getTargetType() {
		return targetType;
	}

	public String getTrainId() {
		return trainId;
	}

	public int getTsCount() {
		return tsCount;
	}

	public String getUserId() {
		return userId;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getWatchLength() {
		return watchLength;
	}

	public int getWatchSpot() {
		return watchSpot;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseVersionId(String courseVersionId) {
		this.courseVersionId = courseVersionId;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setM3u8DownloadState(int m3u8DownloadState) {
		this.m3u8DownloadState = m3u8DownloadState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public void setTsCount(int tsCount) {
		this.tsCount = tsCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}

	public void setWatchSpot(int watchSpot) {
		this.watchSpot = watchSpot;
	}
}
