/*
 * Stores one video entry with its id, name, resource id, list order, path and three int timing
 * values. It shares name, resourceId, videoPath, videoLength, watchLength and watchSpot with
 * PlayHistoryEntity, but has its own id and sequence in place of the course and training ids.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 最近浏览视频 & 继续观看实体对象
 * 
 */
public class RecentVideoEntity implements Serializable {

	private String id;
	private String name;
	private String resourceId;
	/**
	 * Int order, 0 until set; this class does not sort entries, so a list must be ordered by its
	 * reader.
	 */
	private int sequence;
	private int videoLength;
	private String videoPath;
	private int watchLength;
	/**
	 * Not bounded by videoLength here; a value above it, such as 700 with length 600, is stored
	 * unchanged.
	 */
	private int watchSpot;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getSequence() {
		return sequence;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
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
