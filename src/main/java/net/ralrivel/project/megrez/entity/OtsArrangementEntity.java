/*
 * Describes one exam arrangement: when it runs, who created and last changed it, the paper it uses
 * with its score, time and structure, the pass condition, question count and status, plus an
 * OtsArrangementOperateItemEntity for the operations tied to it. It is a plain data holder on
 * CommonEntity; setters store values unchanged and getters return them as stored, with no checks
 * or conversions.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * Ots考试安排实体类
 */

public class OtsArrangementEntity extends CommonEntity {

	private String achievementType;
	private String activityTypeId;
	private String answerTime;
	private String createTime;
	private String creatorName;
	private String endTime;
	private String id;
	private String modifierName;
	private String modifyTime;
	private String name;
	/**
	 * The only nested entity field; it stays null until setOperateItems is called, so callers
	 * reading its members should check for null first.
	 */
	private OtsArrangementOperateItemEntity operateItems;
	private String paperScore;
	/**
	 * The paper structure is kept as one String rather than a list, so any structure inside it
	 * must be parsed by the caller.
	 */
	private String paperStructureList;
	/**
	 * Following the getter names, the bean property names here are paperid, papername and
	 * papertime in lowercase, which matters to any name-based mapping.
	 */
	private String paperid;
	private String papername;
	private String papertime;
	private String passedCond;
	/**
	 * The only int field, reading 0 until set; all times, scores and status are Strings and need
	 * parsing before arithmetic or comparison.
	 */
	private int questionNum;
	private String startTime;
	private String status;

	public String getAchievementType() {
		return achievementType;
	}

	public String getActivityTypeId() {
		return activityTypeId;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public String getModifierName() {
		return modifierName;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getName() {
		return name;
	}

	public OtsArrangementOperateItemEntity getOperateItems() {
		return operateItems;
	}

	public String getPaperScore() {
		return paperScore;
	}

	public String getPaperStructureList() {
		return paperStructureList;
	}

	public String getPaperid() {
		return paperid;
	}

	public String getPapername() {
		return papername;
	}

	public String getPapertime() {
		return papertime;
	}

	public String getPassedCond() {
		return passedCond;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setAchievementType(String achievementType) {
		this.achievementType = achievementType;
	}

	public void setActivityTypeId(String activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperateItems(OtsArrangementOperateItemEntity operateItems) {
		this.operateItems = operateItems;
	}

	public void setPaperScore(String paperScore) {
		this.paperScore = paperScore;
	}

	public void setPaperStructureList(String paperStructureList) {
		this.paperStructureList = paperStructureList;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public void setPapername(String papername) {
		this.papername = papername;
	}

	public void setPapertime(String papertime) {
		this.papertime = papertime;
	}

	public void setPassedCond(String passedCond) {
		this.passedCond = passedCond;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
