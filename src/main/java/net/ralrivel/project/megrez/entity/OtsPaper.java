package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷实体类
 * 
 */
public class OtsPaper  implements Serializable{
    private static final long serialVersionUID = 1819375421132364826L;
    
    private int achievementType;
    
    private int answerTimeLength;
    
    private int comprehensive;

    private String creatorId;
    
    private int currentQuestionNum;
    
    private int difficultyDegree;
    
    private int isPrivate;
    
	private int judgementmode;
    
    private String name;
    
    private String number;

    private String paperCategoryId;

    private int paperForm;

    private String questionCategoryId;

    private List<String> questionCategoryItemCodes =new ArrayList<String>();

    private float score;

    private int usedCount;

    private List<OtsPsOutputDto> psOutputDto= new ArrayList<OtsPsOutputDto>();


	/**
	 * @return the achievementType
	 */
	public int getAchievementType() {
		return achievementType;
	}

	/**
	 * @return the answerTimeLength
	 */
	public int getAnswerTimeLength() {
		return answerTimeLength;
	}

	/**
	 * @return the comprehensive
	 */
	public int getComprehensive() {
		return comprehensive;
	}

	/**
	 * @return the creatorId
	 */
	public String getCreatorId() {
		return creatorId;
	}

	/**
	 * @return the currentQuestionNum
	 */
	public int getCurrentQuestionNum() {
		return currentQuestionNum;
	}

	/**
	 * @return the difficultyDegree
	 */
	public int getDifficultyDegree() {
		return difficultyDegree;
	}

	/**
	 * @return the isPrivate
	 */
	public int getIsPrivate() {
		return isPrivate;
	}

	/**
	 * @return the judgementmode
	 */
	public int getJudgementmode() {
		return judgementmode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @return the paperCategoryId
	 */
	public String getPaperCategoryId() {
		return paperCategoryId;
	}

	/**
	 * @return the paperForm
	 */
	public int getPaperForm() {
		return paperForm;
	}

	/**
	 * @return the psOutputDto
	 */
	public List<OtsPsOutputDto> getPsOutputDto() {
		return psOutputDto;
	}

	/**
	 * @return the questionCategoryId
	 */
	public String getQuestionCategoryId() {
		return questionCategoryId;
	}

	/**
	 * @return the questionCategoryItemCodes
	 */
	public List<String> getQuestionCategoryItemCodes() {
		return questionCategoryItemCodes;
	}

	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @return the usedCount
	 */
	public int getUsedCount() {
		return usedCount;
	}

	/**
	 * @param achievementType the achievementType to set
	 */
	public void setAchievementType(int achievementType) {
		this.achievementType = achievementType;
	}

	/**
	 * @param answerTimeLength the answerTimeLength to set
	 */
	public void setAnswerTimeLength(int answerTimeLength) {
		this.answerTimeLength = answerTimeLength;
	}

	/**
	 * @param comprehensive the comprehensive to set
	 */
	public void setComprehensive(int comprehensive) {
		this.comprehensive = comprehensive;
	}

	/**
	 * @param creatorId the creatorId to set
	 */
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * @param currentQuestionNum the currentQuestionNum to set
	 */
	public void setCurrentQuestionNum(int currentQuestionNum) {
		this.currentQuestionNum = currentQuestionNum;
	}

	/**
	 * @param difficultyDegree the difficultyDegree to set
	 */
	public void setDifficultyDegree(int difficultyDegree) {
		this.difficultyDegree = difficultyDegree;
	}

	/**
	 * @param isPrivate the isPrivate to set
	 */
	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	/**
	 * @param judgementmode the judgementmode to set
	 */
	public void setJudgementmode(int judgementmode) {
		this.judgementmode = judgementmode;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @param paperCategoryId the paperCategoryId to set
	 */
	public void setPaperCategoryId(String paperCategoryId) {
		this.paperCategoryId = paperCategoryId;
	}

	/**
	 * @param paperForm the paperForm to set
	 */
	public void setPaperForm(int paperForm) {
		this.paperForm = paperForm;
	}

	/**
	 * @param psOutputDto the psOutputDto to set
	 */
	public void setPsOutputDto(List<OtsPsOutputDto> psOutputDto) {
		this.psOutputDto = psOutputDto;
	}

	/**
	 * @param questionCategoryId the questionCategoryId to set
	 */
	public void setQuestionCategoryId(String questionCategoryId) {
		this.questionCategoryId = questionCategoryId;
	}

	/**
	 * @param questionCategoryItemCodes the questionCategoryItemCodes to set
	 */
	public void setQuestionCategoryItemCodes(List<String> questionCategoryItemCodes) {
		this.questionCategoryItemCodes = questionCategoryItemCodes;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * @param usedCount the usedCount to set
	 */
	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}
    
    
}
