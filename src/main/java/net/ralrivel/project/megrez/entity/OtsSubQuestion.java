/*
 * Holds one sub-question inside a paper question: its id, number text and numeric order, score,
 * stem, answer mode, answer area and style, reference answer and solving process. It mirrors most
 * fields of OtsPaperQuestion at the sub-question level and adds an OtsAnswerRecord. The parent
 * OtsPaperQuestion keeps these in its subqustionList, and every accessor just stores or returns
 * the field.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 小题的基本对象
 * 
 */
public class OtsSubQuestion implements Serializable {

	private static final long serialVersionUID = -1187109720665057946L;
	
	private String questionId;
	
	/**
	 * Text label, held apart from the int sequence so a label and a numeric position can both be
	 * kept.
	 */
	private String sequenceNumber;
	
	private int sequence;
	
	/**
	 * Defaults to 0.0; nothing here checks that sub-question scores add up to the parent
	 * question's score.
	 */
	private float score;
	
	/**
	 * Same answer type as the parent question uses, so reference answers of questions and
	 * sub-questions are read the same way.
	 */
	private OtsPaperQuestionAnswer answer;
	
	private String solvingProcess;
	
	private String stem;
	
	private String answerMode;
	
	private OtsAnswerArea answerArea;
	
	private String answerAreaStyle;
	
	/**
	 * The one field with no counterpart in OtsPaperQuestion; it stays null until setAnswerRecord
	 * is called.
	 */
	private OtsAnswerRecord answerRecord;
	
	public String getAnswerAreaStyle() {
		return answerAreaStyle;
	}

	public void setAnswerAreaStyle(String answerAreaStyle) {
		this.answerAreaStyle = answerAreaStyle;
	}
	public OtsPaperQuestionAnswer getAnswer() {
		return answer;
	}

	public OtsAnswerArea getAnswerArea() {
		return answerArea;
	}

	public String getAnswerMode() {
		return answerMode;
	}

	public OtsAnswerRecord getAnswerRecord() {
		return answerRecord;
	}

	public String getQuestionId() {
		return questionId;
	}

	public float getScore() {
		return score;
	}

	public int getSequence() {
		return sequence;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public String getSolvingProcess() {
		return solvingProcess;
	}

	public String getStem() {
		return stem;
	}

	public void setAnswer(OtsPaperQuestionAnswer answer) {
		this.answer = answer;
	}

	public void setAnswerArea(OtsAnswerArea answerArea) {
		this.answerArea = answerArea;
	}

	public void setAnswerMode(String answerMode) {
		this.answerMode = answerMode;
	}

	public void setAnswerRecord(OtsAnswerRecord answerRecord) {
		this.answerRecord = answerRecord;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setSolvingProcess(String solvingProcess) {
		this.solvingProcess = solvingProcess;
	}

	public void setStem(String stem) {
		this.stem = stem;
	}

}
