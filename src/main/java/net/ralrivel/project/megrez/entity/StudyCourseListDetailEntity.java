/*
 * Represents one chapter in a course tree: an id, name, sequence, isVirtual flag and the list of
 * videos it contains, plus two boolean flags for selection and expansion. getChildrenCount and
 * getChildItem read straight from videoList, giving its size and positional access for listing the
 * chapter's videos.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/** 学习页面--课程更多信息实体类 */
public class StudyCourseListDetailEntity implements Serializable {
	/**
	 * checked and extend default to false and change only through their setters.
	 */
	private boolean checked; // 下载课程是否被选中
	private boolean extend;
	private String id;
	private int isVirtual;
	private String name;
	private int sequence;
	private List<StudyCourseVideoListEntity> videoList;

	/**
	 * Passes its argument straight to List.get, so it acts as an index into videoList. An index
	 * outside 0 to size minus 1 throws IndexOutOfBoundsException, and a null videoList throws
	 * NullPointerException.
	 */
	public StudyCourseVideoListEntity getChildItem(int groupPosition) {
		return videoList.get(groupPosition);
	}

	/**
	 * Returns videoList.size(), so it throws NullPointerException if setVideoList was never called
	 * or was given null; callers that want zero for a missing list must check first.
	 */
	public int getChildrenCount() {

		return videoList.size();
	}

	public String getId() {
		return id;
	}

	public int getIsVirtual() {
		return isVirtual;
	}

	public String getName() {
		return name;
	}

	public int getSequence() {
		return sequence;
	}

	public List<StudyCourseVideoListEntity> getVideoList() {
		return videoList;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isExtend() {
		return extend;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setExtend(boolean extend) {
		this.extend = extend;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsVirtual(int isVirtual) {
		this.isVirtual = isVirtual;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setVideoList(List<StudyCourseVideoListEntity> videoList) {
		this.videoList = videoList;
	}
}
