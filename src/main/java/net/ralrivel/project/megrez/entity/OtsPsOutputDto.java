/*
 * Describes one section of a paper's structure: its id and parentId, level, order and number text,
 * name and comment, a total question count, a total score, a per-question score, and the
 * OtsPaperQuestion items it holds. The totals and eachQuestionScore are stored as given; nothing
 * here derives them from paperQuestionList, so a caller that changes the list must keep them in
 * step itself.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtsPsOutputDto implements Serializable {

	private static final long serialVersionUID = 8163999033216874322L;
	
	private String id;
	private String parentId;
	/**
	 * Same pair of text fields as OtsPaperQuestion carries, held here at the section level and not
	 * checked against its questions.
	 */
	private String usedsequence;
	private String sequencenumber;
	private String comment;
	private int level;
	private int sequence;
	/**
	 * Not tied to paperQuestionList.size(); a section can say 10 while its list holds fewer or
	 * none.
	 */
	private int totalquestion;
	/**
	 * Float, so fractional totals are kept; if a caller sets 10 questions at eachQuestionScore
	 * 2.5, nothing here checks that totalscore is 25.0.
	 */
	private float totalscore;
	private float eachQuestionScore;
	
	public float getEachQuestionScore() {
		return eachQuestionScore;
	}
	public void setEachQuestionScore(float eachQuestionScore) {
		this.eachQuestionScore = eachQuestionScore;
	}
	/**
	 * Declared after the eachQuestionScore accessors; Java accepts fields anywhere in the class
	 * body, so this is an ordinary instance field.
	 */
	private String name;
	/**
	 * Starts empty so questions can be added through the getter directly, which hands out the live
	 * list rather than a copy.
	 */
	private List<OtsPaperQuestion> paperQuestionList = new ArrayList<OtsPaperQuestion>();
	
	
	public String getId() {
		return id;
	}
	public String getParentId() {
		return parentId;
	}
	public String getUsedsequence() {
		return usedsequence;
	}
	public String getSequencenumber() {
		return sequencenumber;
	}
	public String getComment() {
		return comment;
	}
	public int getLevel() {
		return level;
	}
	public int getSequence() {
		return sequence;
	}
	public int getTotalquestion() {
		return totalquestion;
	}
	public float getTotalscore() {
		return totalscore;
	}
	public String getName() {
		return name;
	}
	public List<OtsPaperQuestion> getPaperQuestionList() {
		return paperQuestionList;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setUsedsequence(String usedsequence) {
		this.usedsequence = usedsequence;
	}
	public void setSequencenumber(String sequencenumber) {
		this.sequencenumber = sequencenumber;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setTotalquestion(int totalquestion) {
		this.totalquestion = totalquestion;
	}
	public void setTotalscore(float totalscore) {
		this.totalscore = totalscore;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPaperQuestionList(List<OtsPaperQuestion> paperQuestionList) {
		this.paperQuestionList = paperQuestionList;
	}

}
