/*
 * Holds study-progress settings as int pairs: a video time with its weight, then a stat with a
 * weight for each of study blogs, user texts and discussions. The class only stores the eight
 * values; no weighted progress is computed here, and every value is 0 until set.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 学习进度设置
 * 
 */
public class ProgressContextEntity extends CommonEntity {

	private int viedoTime;
	/**
	 * Each Weight field pairs with the value above it; nothing checks that the four weights reach
	 * any total, such as 40, 20, 20 and 20 summing to 100.
	 */
	private int viedoWeight;

	private int studyBlogStat;
	private int studyBlogWeight;

	private int userTextStat;
	private int userTextWeight;

	/**
	 * Ints default to 0, so an unset stat reads the same as an explicit 0.
	 */
	private int discussStat;
	private int discussWeight;
	public int getDiscussStat() {
		return discussStat;
	}
	public int getDiscussWeight() {
		return discussWeight;
	}
	public int getStudyBlogStat() {
		return studyBlogStat;
	}
	public int getStudyBlogWeight() {
		return studyBlogWeight;
	}
	public int getUserTextStat() {
		return userTextStat;
	}
	public int getUserTextWeight() {
		return userTextWeight;
	}
	public int getViedoTime() {
		return viedoTime;
	}
	public int getViedoWeight() {
		return viedoWeight;
	}
	public void setDiscussStat(int discussStat) {
		this.discussStat = discussStat;
	}
	public void setDiscussWeight(int discussWeight) {
		this.discussWeight = discussWeight;
	}
	public void setStudyBlogStat(int studyBlogStat) {
		this.studyBlogStat = studyBlogStat;
	}
	public void setStudyBlogWeight(int studyBlogWeight) {
		this.studyBlogWeight = studyBlogWeight;
	}
	public void setUserTextStat(int userTextStat) {
		this.userTextStat = userTextStat;
	}
	public void setUserTextWeight(int userTextWeight) {
		this.userTextWeight = userTextWeight;
	}
	public void setViedoTime(int viedoTime) {
		this.viedoTime = viedoTime;
	}
	public void setViedoWeight(int viedoWeight) {
		this.viedoWeight = viedoWeight;
	}
	
	
	
	
}
