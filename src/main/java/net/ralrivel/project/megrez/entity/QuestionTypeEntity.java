/*
 * Groups the questions of one question type in an exam result: the type name, its
 * PaperQuestionEntity list, the total count, the right count and a right rate. All counts are
 * stored as given and nothing here derives them from childDataList.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单次考试试题类型实体对象
 * 
 */
public class QuestionTypeEntity implements Serializable {

	private List<PaperQuestionEntity> childDataList;
	private String name;
	/**
	 * Not tied to childDataList.size(); the two can differ if set apart.
	 */
	private int totalNum; // 总题数
	private int rightNum;
	/**
	 * Int, so a rate from 7 right of 9, stored as a percentage, must be rounded by whoever sets it
	 * (77.78 becomes 77 or 78); nothing here computes it from rightNum and totalNum.
	 */
	private int rightRate;

	public List<PaperQuestionEntity> getChildDataList() {
		return childDataList;
	}

	public String getName() {
		return name;
	}

	public int getRightNum() {
		return rightNum;
	}

	public int getRightRate() {
		return rightRate;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setChildDataList(List<PaperQuestionEntity> childDataList) {
		this.childDataList = childDataList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRightNum(int rightNum) {
		this.rightNum = rightNum;
	}

	public void setRightRate(int rightRate) {
		this.rightRate = rightRate;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
