/*
 * Describes one entry in a course list: ids, title and image path, credit and score held as text,
 * and int codes for course type and target type. Every field is set and read through plain
 * accessors with no checks, so an int code outside the commented values is kept exactly as given.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 观察序列--课程列表信息实体类
 */

public class StudyCourseEntity implements Serializable {
	private int code;
	private int count;// 课程总数
	private String courseId; // 课程ID
	/**
	 * Not validated: setCourseType(5), for example, is stored and returned as 5, so code that maps
	 * these values to labels needs a default branch.
	 */
	private int courseType; // 课程类型 0选修，1学分，2必修
	private String courseTypeName; // 课程类型名称
	/**
	 * credit and score are Strings, so a value such as 2.5 arrives as text and must be parsed
	 * before it can be summed or compared numerically.
	 */
	private String credit; // 学分
	private String imagePath; // 课程图片地址
	private String score;// 课程评分
	private String scoreStatus;// 评分状态
	/**
	 * A separate code set from courseType, using four-digit values such as 1001; the two fields
	 * are never compared or kept consistent here.
	 */
	private int targetType; // 课程类型 （1001在线课程）1002直播课程 1003混合课程
	private String termName; // 学年名称
	private String title; // 课程名称

	public int getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getCourseId() {
		return courseId;
	}

	public int getCourseType() {
		return courseType;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public String getCredit() {
		return credit;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getScore() {
		return score;
	}

	public String getScoreStatus() {
		return scoreStatus;
	}

	public int getTargetType() {
		return targetType;
	}

	public String getTermName() {
		return termName;
	}

	public String getTitle() {
		return title;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setScoreStatus(String scoreStatus) {
		this.scoreStatus = scoreStatus;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
