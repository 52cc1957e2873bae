/*
 * Gathers the detail view of a course: its name and summary, the teacher list, the most recent
 * video, int totals for course, watched and required video length, and a topic list of chapter
 * entities that each hold their own video list. The accessors store and return references, so the
 * lists and recentVideo are shared with the caller rather than copied. The last two fields are
 * declared after the accessors; Java does not care about this order, so the accessors work the
 * same.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/** 课程信息实体类 */
public class StudyCourseInfoDetailEntity extends CommonEntity {
	private String courseName; // >>**课程名称**
	private String courseSummary; // >>**课程概述**
	// 媒体资料
	private List<StudyCourseTeacherListEntity> teacherList; // >>**老师列表**
	/**
	 * These lengths are ints with no unit fixed here, so a progress ratio such as
	 * courseWatchLength / courseVideoLength is integer division: 30 / 120 gives 0 unless one
	 * operand is cast to a floating type first.
	 */
	private int courseVideoLength; // >>**课程视频总时间**
	private int courseWatchLength; // >>**所看视频已学时间**
	// 最新学习视频
	private StudyCourseVideoListEntity recentVideo; // >>**最新学习视频**

	public String getCourseName() {
		return courseName;
	}

	public String getCourseSummary() {
		return courseSummary;
	}

	public int getCourseVideoLength() {
		return courseVideoLength;
	}

	public int getCourseWatchLength() {
		return courseWatchLength;
	}

	public StudyCourseVideoListEntity getRecentVideo() {
		return recentVideo;
	}

	public int getRequiredVideoLength() {
		return requiredVideoLength;
	}

	public List<StudyCourseTeacherListEntity> getTeacherList() {
		return teacherList;
	}

	public List<StudyCourseListDetailEntity> getTopicList() {
		return topicList;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseSummary(String courseSummary) {
		this.courseSummary = courseSummary;
	}

	public void setCourseVideoLength(int courseVideoLength) {
		this.courseVideoLength = courseVideoLength;
	}

	public void setCourseWatchLength(int courseWatchLength) {
		this.courseWatchLength = courseWatchLength;
	}

	public void setRecentVideo(StudyCourseVideoListEntity recentVideo) {
		this.recentVideo = recentVideo;
	}

	public void setRequiredVideoLength(int requiredVideoLength) {
		this.requiredVideoLength = requiredVideoLength;
	}

	public void setTeacherList(List<StudyCourseTeacherListEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public void setTopicList(List<StudyCourseListDetailEntity> topicList) {
		this.topicList = topicList;
	}

	private int requiredVideoLength; // >>**必修总课程长度**
	// 课程目录
	private List<StudyCourseListDetailEntity> topicList; // 课程目录（大章节列表）
}
