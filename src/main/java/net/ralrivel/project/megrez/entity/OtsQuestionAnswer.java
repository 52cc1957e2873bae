/*
 * Holds a user's response to one question: the question id, the response as text, and a list of
 * the same type for the responses to its sub-questions, so a composite question's answer forms a
 * tree.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 试题作答的实体对象
 * 
 */
public class OtsQuestionAnswer implements Serializable {

	private String questionId;
	private String content;
	/**
	 * Null until set, so a response without sub-answers may carry null rather than an empty list;
	 * readers should check before iterating.
	 */
	private List<OtsQuestionAnswer> subQuestionAnswerList;
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<OtsQuestionAnswer> getSubQuestionAnswerList() {
		return subQuestionAnswerList;
	}
	public void setSubQuestionAnswerList(List<OtsQuestionAnswer> subQuestionAnswerList) {
		this.subQuestionAnswerList = subQuestionAnswerList;
	}

}
