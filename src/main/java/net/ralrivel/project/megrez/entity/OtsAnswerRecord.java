package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class OtsAnswerRecord implements Serializable {

	private static final long serialVersionUID = 8536131881576558618L;

	private float answerScore;

	private String content;
	
	//判题结果
	private Object correct;

	/**
	 * @return the answerScore
	 */
	public float getAnswerScore() {
		return answerScore;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the correct
	 */
	public Object getCorrect() {
		return correct;
	}

	/**
	 * @param answerScore the answerScore to set
	 */
	public void setAnswerScore(float answerScore) {
		this.answerScore = answerScore;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param correct the correct to set
	 */
	public void setCorrect(Object correct) {
		this.correct = correct;
	}
	
	
}
