/*
 * Holds one question as it sits on an exam paper: its id, its displayed number and numeric order
 * in the paper, the score it carries there, its stem, answer area and style, answer mode,
 * reference answer, solving process and judgment mode. Sub-questions of a composite question hang
 * off it as OtsSubQuestion items in subqustionList. No accessor computes or validates anything, so
 * values are stored exactly as callers set them.
 */
package net.ralrivel.project.megrez.entity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 试卷对应的子项目试题实体
 * 
 */
public class OtsPaperQuestion extends CommonEntity {

	/**
	 * Fixed serial version, so serialized instances stay readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 5393496565117118954L;
	
    private String questionId;//试题id

    /**
     * Text label of the question, kept apart from the int sequence below, so a label and a numeric
     * position can both be held.
     */
    private String sequenceNumber;//题号
    
    private String usedsequence; //配题顺序
    
    /**
     * Numeric position used for ordering; it defaults to 0 until set, so unset questions sort
     * together at the front.
     */
    private int sequence;//试题在卷中的顺序
    
    /**
     * Float, so fractional marks such as 2.5 are kept; it defaults to 0.0 until setScore is
     * called.
     */
    private float score;//试题本试卷中的分值
    
    private String questiontypename;
    
    private OtsAnswerArea answerArea;
    
    private String answerAreaStyle;
    
    private OtsPaperQuestionAnswer answer;
    
    private String solvingProcess;//解题思路
    
    private int judgmentMode;//批阅模式
    
    private String stem;//试题题干
    
    private String answerMode;//答题方式
    
    /**
     * Starts as an empty list, so a fresh question can be appended to without a null check;
     * setSubqustionList replaces the reference and may put null back.
     */
    private List<OtsSubQuestion> subqustionList = new ArrayList<OtsSubQuestion>();//小题的列表

	public OtsPaperQuestionAnswer getAnswer() {
		return answer;
	}

	public OtsAnswerArea getAnswerArea() {
		return answerArea;
	}


	public String getAnswerAreaStyle() {
		return answerAreaStyle;
	}

	public String getAnswerMode() {
		return answerMode;
	}

	public int getJudgmentMode() {
		return judgmentMode;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestiontypename() {
		return questiontypename;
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

	/**
	 * Returns the live list, not a copy, so a caller's additions or removals change this question
	 * directly.
	 */
	public List<OtsSubQuestion> getSubqustionList() {
		return subqustionList;
	}

	public String getUsedsequence() {
		return usedsequence;
	}

	public void setAnswer(OtsPaperQuestionAnswer answer) {
		this.answer = answer;
	}

	public void setAnswerArea(OtsAnswerArea answerArea) {
		this.answerArea = answerArea;
	}

	public void setAnswerAreaStyle(String answerAreaStyle) {
		this.answerAreaStyle = answerAreaStyle;
	}

	public void setAnswerMode(String answerMode) {
		this.answerMode = answerMode;
	}

	public void setJudgmentMode(int judgmentMode) {
		this.judgmentMode = judgmentMode;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setQuestiontypename(String questiontypename) {
		this.questiontypename = questiontypename;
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

	public void setSubqustionList(List<OtsSubQuestion> subqustionList) {
		this.subqustionList = subqustionList;
	}

	public void setUsedsequence(String usedsequence) {
		this.usedsequence = usedsequence;
	}
}
