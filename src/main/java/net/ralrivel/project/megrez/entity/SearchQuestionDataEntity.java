/*
 * Carries a list of OtsPaperQuestion objects; the setter stores the reference it is given and the
 * getter returns that same list, so changes made through either side are seen by both.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class SearchQuestionDataEntity extends CommonEntity{
	private List<OtsPaperQuestion> QuestionList;

	public List<OtsPaperQuestion> getQuestionList() {
		return QuestionList;
	}

	public void setQuestionList(List<OtsPaperQuestion> questionList) {
		QuestionList = questionList;
	}
	
	
}
