/*
 * Summarizes a learner's study page: batch, level and specialty names, credit totals as floats and
 * course counts as ints. No value is derived from another: acquiredCredit, graduationTotalCredit
 * and process are each set on their own, so a caller that wants a completion percentage must
 * compute it.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/** 学习页面--课程信息实体类*/
public class StudyCourseInfoEntity extends CommonEntity {
	/**
	 * Credits are floats, so fractional credits such as 2.5 are kept, but sums can drift: adding
	 * 0.1f ten times gives about 1.0000001f, not exactly 1.0f.
	 */
	private float acquiredCredit; // 已修学分
	private String batchId; // 批次ID
	private String batchName; // 批次名称
	private float graduationTotalCredit; // 毕业总学分
	/**
	 * The three course counts are independent ints; nothing keeps leranedCount + leraningCount +
	 * notLearnCount equal to any course total.
	 */
	private int leranedCount; // 已学课程
	private int leraningCount; // 正在学
	private String levelName; // 层次名称
	private float mastCredit; // 必修课程
	private int notLearnCount; // 未学习
	/**
	 * A float whose scale, whether 0 to 1 or 0 to 100, is not set by this class and must match the
	 * code that fills it.
	 */
	private float process;
	private float selectCredit; // 选修课程
	private String specialtyName; // 专业名称

	public float getAcquiredCredit() {
		return acquiredCredit;
	}

	public String getBatchId() {
		return batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public float getGraduationTotalCredit() {
		return graduationTotalCredit;
	}

	public int getLeranedCount() {
		return leranedCount;
	}

	public int getLeraningCount() {
		return leraningCount;
	}

	public String getLevelName() {
		return levelName;
	}

	public float getMastCredit() {
		return mastCredit;
	}

	public int getNotLearnCount() {
		return notLearnCount;
	}

	public float getProcess() {
		return process;
	}

	public float getSelectCredit() {
		return selectCredit;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public void setAcquiredCredit(float acquiredCredit) {
		this.acquiredCredit = acquiredCredit;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public void setGraduationTotalCredit(float graduationTotalCredit) {
		this.graduationTotalCredit = graduationTotalCredit;
	}

	public void setLeranedCount(int leranedCount) {
		this.leranedCount = leranedCount;
	}

	public void setLeraningCount(int leraningCount) {
		this.leraningCount = leraningCount;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setMastCredit(float mastCredit) {
		this.mastCredit = mastCredit;
	}

	public void setNotLearnCount(int notLearnCount) {
		this.notLearnCount = notLearnCount;
	}

	public void setProcess(float process) {
		this.process = process;
	}

	public void setSelectCredit(float selectCredit) {
		this.selectCredit = selectCredit;
	}

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
}
