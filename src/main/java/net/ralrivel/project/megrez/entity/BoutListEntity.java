/*
 * Groups the exam arrangements of one exam round with the round's name and its date-time, which is
 * kept as an unparsed string.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class BoutListEntity extends CommonEntity {

	/**
	 * Null until set; the setter stores the caller's list itself, so later changes to that list
	 * show through the getter.
	 */
	private List<ExamArrangeListEntity> examArrangeList;
	private String examBoutName;
	private String examDateTime;

	public List<ExamArrangeListEntity> getExamArrangeList() {
		return examArrangeList;
	}

	public String getExamBoutName() {
		return examBoutName;
	}

	public String getExamDateTime() {
		return examDateTime;
	}

	public void setExamArrangeList(List<ExamArrangeListEntity> examArrangeList) {
		this.examArrangeList = examArrangeList;
	}

	public void setExamBoutName(String examBoutName) {
		this.examBoutName = examBoutName;
	}

	public void setExamDateTime(String examDateTime) {
		this.examDateTime = examDateTime;
	}
}
