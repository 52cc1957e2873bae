/*
 * Holds one question as the app presents it: number and order label, name, parse and solution
 * text, score, index, options, type code and name, the reference answer and answer pairs, and
 * whether the user was right. The user's own answers are kept by form, a map of blanks for fill-in
 * items and a string for short answers. A composite question keeps its children as a list of this
 * same type, so nesting can go deeper. The Spanned text is transient and is dropped when the
 * object is serialized.
 */
package net.ralrivel.project.megrez.entity;

import android.text.Spanned;

import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 单个考试项目试题的实体对象
 * 
 */
public class PaperQuestionEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	private String number;
	private String orderNumber;

	private String name;
	private String parse;
	private String solution;

	private float score;
	/**
	 * Int position, separate from the String number and orderNumber labels; 0 until set.
	 */
	private int index;

	/**
	 * Read through isRight() and written through setIsRight(boolean); false until set.
	 */
	private boolean isRight;

	private List<PaperOptionEntity> options; // 试题选项

	/**
	 * Int type code, with the readable form held separately in questionTypeName; the two are not
	 * kept in step here.
	 */
	private int questionType;//题目类型
	private String questionTypeName; //题目类型名称

	// 复合题-子题集合
	private List<PaperQuestionEntity> subquestionList;

	/**
	 * Transient because the Android Spanned text is not serialized with the object; after
	 * deserialization it is null and must be rebuilt with setSpanned.
	 */
	private transient Spanned spanned;

	/**
	 * Keyed by Integer, one entry per blank; it starts null, so setUserBlankFillingAnswer must
	 * supply a map before entries can be put through the getter.
	 */
	private HashMap<Integer, String> userBlankFillingAnswer; // 填空题情况下，用户的答案实体
	private String userShortAnswer; // 简答题情况下，用户的答案

	private String questionId;

	private int parentIndex;

	private List<OtsAnswerPair> answerPairList;
	
	
	/**
	 * Same reference answer type used by OtsPaperQuestion and OtsSubQuestion; no accessor for it
	 * appears in this class, so it stays null.
	 */
	private OtsPaperQuestionAnswer answer;

	public List<OtsAnswerPair> getAnswerPairList() {
		return answerPairList;
	}

	public void setAnswerPairList(List<OtsAnswerPair> answerPairList) {
		this.answerPairList = answerPairList;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setIsRight(boolean isRight) {
		this.isRight = isRight;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}




	public void setsubquestionList(List<PaperQuestionEntity> subquestionList) {
		this.subquestionList = subquestionList;
	}

	public List<PaperQuestionEntity> getsubquestionList() {
		return subquestionList;
	}

	public List<PaperOptionEntity> getOptions() {
		return options;
	}

	public void setOptions(List<PaperOptionEntity> options) {
		this.options = options;
	}
	
	

	public String getParse() {
		return parse;
	}

	public void setParse(String parse) {
		this.parse = parse;
	}



	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public void setQuestionTypeName(String questionTypeName) {
		this.questionTypeName = questionTypeName;
	}

	public Spanned getSpanned() {
		return spanned;
	}

	public void setSpanned(Spanned spanned) {
		this.spanned = spanned;
	}

	/**
	 * Returns the live map, not a copy, so puts by the caller change this question's stored
	 * answer.
	 */
	public HashMap<Integer, String> getUserBlankFillingAnswer() {
		return userBlankFillingAnswer;
	}

	public void setUserBlankFillingAnswer(HashMap<Integer, String> userBlankFillingAnswer) {
		this.userBlankFillingAnswer = userBlankFillingAnswer;
	}

	public String getUserShortAnswer() {
		return userShortAnswer;
	}

	public void setUserShortAnswer(String userShortAnswer) {
		this.userShortAnswer = userShortAnswer;
	}

}
