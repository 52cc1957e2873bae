/*
 * Derives label-string solutions from answer ids, and grades, groups and filters converted
 * questions. The letter methods walk options in list order and append OptionLabels.LETTERS[i] for
 * each match, so a solution string names option positions. The is...Correct methods read those
 * same positions back and compare them with each option's checked flag. groupByTypeName and
 * filterWrongQuestions work on lists already built by PaperQuestionConverter, with right or wrong
 * flags set before they are called.
 */
package net.ralrivel.project.megrez.function.study.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsAnswerPair;
import net.ralrivel.project.megrez.entity.OtsPaperQuestionAnswer;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class AnswerJudge {
	public static String singleChoiceLetters(OtsPaperQuestionAnswer answer, List<PaperOptionEntity> options) {
		StringBuilder letters = new StringBuilder();
		// A null answer gives an empty string; if several options carry the answer id, each of
		// their labels is appended.
		if (answer != null) {
			String answerID = answer.getId();
			for (int i = 0; i < options.size(); i++) {
				PaperOptionEntity option = options.get(i);
				if (option.getNumber().equals(answerID)) {
					letters.append(OptionLabels.LETTERS[i]);
				}
			}
		}
		return letters.toString();
	}
	

	/**
	 * 按类型名 分组，组合题按其子题分组
	 * 
	 * @param questions
	 */
		public static LinkedHashMap<String, List<PaperQuestionEntity>> groupByTypeName(List<PaperQuestionEntity> questions) {
		// LinkedHashMap keeps the groups in the order their type names first appear.
		LinkedHashMap<String, List<PaperQuestionEntity>> groupedRets = new LinkedHashMap<String, List<PaperQuestionEntity>>();
		
		if (questions == null || questions.size() <= 0) {
			return groupedRets;
		}
		List<PaperQuestionEntity> groupedRets_;
		for (int i = 0; i < questions.size(); i++) {
			PaperQuestionEntity question = questions.get(i);
			String key = question.getQuestionTypeName();//name
			// A composite's sub-questions go into the group keyed by the composite's own type
			// name, not their own; a composite with no sub-questions adds no group.
			if(question.getQuestionType() == QuestionTypeEnum.Composite.getValue()){
				List<PaperQuestionEntity> subquestionlist = question.getsubquestionList();//获取组合中子题的list
				for(int j = 0;j<subquestionlist.size();j++){//遍历子题list,按类型名进行分组
					if (groupedRets.containsKey(key)) {// 如果已经包含key
						groupedRets_ = groupedRets.get(key);
					} else {
						groupedRets_ = new ArrayList<PaperQuestionEntity>();
						groupedRets.put(key, groupedRets_);
					}
					groupedRets_.add(subquestionlist.get(j));
					
				}
			}else{
				if (groupedRets.containsKey(key)) {// 如果已经包含key
					groupedRets_ = groupedRets.get(key);
				} else {
					groupedRets_ = new ArrayList<PaperQuestionEntity>();
					groupedRets.put(key, groupedRets_);
				}
				groupedRets_.add(question);
			}
			
		}
		
		return groupedRets;
	}
	
	/**
	 * 判断单选题选择是否正确
	 */
	public static boolean isSingleChoiceCorrect(PaperQuestionEntity question) {
		// Starts true and only ever flips to false. Every option is checked: a label in the
		// solution requires it checked, and any other option must be unchecked. Example: solution
		// holds LETTERS[1], there are three options, and only option 1 is checked, giving true;
		// also checking option 0 gives false. An empty solution fails whenever there is at least
		// one option, while an empty option list returns true.
		boolean correct = true;
		for (int i = 0; i < question.getOptions().size(); i++) {
			PaperOptionEntity option = (PaperOptionEntity) question.getOptions().get(i);
			if (StringUtils2.isEmpty(question.getSolution())) {
				correct = false;
			} else if (question.getSolution().contains(OptionLabels.LETTERS[i])) {
				if (!option.isChecked()) {
					correct = false;
				}
			} else {
				if (option.isChecked()) {
					correct = false;
				}
			}
		}
		return correct;
	}
	/**
	 * 多选题求解
	 */
	public static String multiChoiceLetters(OtsPaperQuestionAnswer answer, List<PaperOptionEntity> options) {
		StringBuilder letters = new StringBuilder();
		if (answer != null) {
			List<String> answerIDList = answer.getIdList();
			for (int i = 0; i < options.size(); i++) {
				// The result follows option order, not answer-id order: ids [z, x] against options
				// [x, y, z] give LETTERS[0] then LETTERS[2]. A non-null answer needs a non-null id
				// list.
				if (answerIDList.contains(options.get(i).getNumber())) {
					letters.append(OptionLabels.LETTERS[i]);
				}
			}
		}
		return letters.toString();
	}

	/**
	 * Return a list of questions that contain errors.
	 */
	public static ArrayList<PaperQuestionEntity> filterWrongQuestions(List<PaperQuestionEntity> questions) {

		ArrayList<PaperQuestionEntity> wrongQuestions = new ArrayList<PaperQuestionEntity>();

		for (int i = 0, N = questions.size(); i < N; i++) {
			PaperQuestionEntity question = questions.get(i);
			//选择
			if (question.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()//单选
				|| question.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()//多选
				|| question.getQuestionType() == QuestionTypeEnum.Judgement.getValue()//判断
				|| question.getQuestionType() == QuestionTypeEnum.BlankFilling.getValue()//填空
				) {
				// These types depend on isRight having been set before filtering.
				if (!question.isRight()) {
					wrongQuestions.add(question);
				}
			//问答
			} else if (question.getQuestionType() == QuestionTypeEnum.EssayQuestion.getValue()) {
					// Essay questions are always listed, whatever their isRight flag.
					wrongQuestions.add(question);
					
			//组合
			}  else if (question.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
					// A composite is listed only if at least one sub-question is not right. It
					// then appears as a new entity that copies the parent's fields but holds only
					// the wrong sub-questions, leaving the original question untouched.
					List<PaperQuestionEntity> subwrongquestionList = new ArrayList<PaperQuestionEntity>();
					int size = question.getsubquestionList().size();
					for (int j = 0; j < size; j++) {
						PaperQuestionEntity subquestion = (PaperQuestionEntity) question.getsubquestionList().get(j);
						if(!subquestion.isRight()){
							subwrongquestionList.add(subquestion);
						}
					}
					if(subwrongquestionList.size() > 0){
						PaperQuestionEntity  subquestionInfo = new PaperQuestionEntity();
						subquestionInfo.setIsRight(question.isRight());
						subquestionInfo.setOptions(question.getOptions());
						subquestionInfo.setIndex(question.getIndex());
						subquestionInfo.setScore(question.getScore());
						subquestionInfo.setName(question.getName());
						subquestionInfo.setNumber(question.getNumber());
						subquestionInfo.setQuestionType(question.getQuestionType());
						subquestionInfo.setParentIndex(question.getParentIndex());
						subquestionInfo.setParse(question.getParse());
						subquestionInfo.setQuestionId(question.getQuestionId());
						subquestionInfo.setQuestionType(question.getQuestionType());
						subquestionInfo.setQuestionTypeName(question.getQuestionTypeName());
						subquestionInfo.setSolution(question.getSolution());
						subquestionInfo.setUserShortAnswer(question.getUserShortAnswer());
						subquestionInfo.setsubquestionList(subwrongquestionList);
						wrongQuestions.add(subquestionInfo);
					}
			}
		}

		return wrongQuestions;
	}

	/** *
	 * 多选题，选择是否正确
	 */

	public static boolean isMultiChoiceCorrect(PaperQuestionEntity question) {
		// Same position-by-position check as isSingleChoiceCorrect: the set of checked options
		// must equal the set of labels in the solution, so there is no partial credit.
		boolean correct = true;
		for (int i = 0; i < question.getOptions().size(); i++) {
			PaperOptionEntity option = (PaperOptionEntity) question.getOptions().get(i);
			if (StringUtils2.isEmpty(question.getSolution())) {
				correct = false;
			} else if (question.getSolution().contains(OptionLabels.LETTERS[i])) {
				if (!option.isChecked()) {
					correct = false;
				}
			} else {
				if (option.isChecked()) {
					correct = false;
				}
			}
		}
		return correct;
	}
	/**
	 * 判断题求解
	 */
	public static String judgementLetters(OtsPaperQuestionAnswer answer, List<PaperOptionEntity> options) {
		StringBuilder letters = new StringBuilder();
		if (answer != null) {
			String answerID_ = answer.getId();
			for (int i = 0; i < options.size(); i++) {
				PaperOptionEntity option = options.get(i);
				if (option.getNumber().equals(answerID_)) {
					letters.append(OptionLabels.LETTERS[i]);
				}
			}
		}
		return letters.toString();
	}
	
	
	
	/** *
	 * 填空题，选择是否正确
	 * 检查填空是否回答正确
	 * @param question
	 * @return
	 */
	public static boolean isBlankFillingCorrect(PaperQuestionEntity question){
		// No user answers, whether null or empty, counts as wrong.
		boolean correct = false;
		Map userBlankFillingAnswer = question.getUserBlankFillingAnswer();
		List<OtsAnswerPair> answerPairList = question.getAnswerPairList();
		if(userBlankFillingAnswer != null && !userBlankFillingAnswer.isEmpty()){
			correct = true;
			// Each user entry is matched to the answer pair with the same id, with keys compared
			// as strings; a user key with no matching pair is ignored. Example: user {1: a, 2: b}
			// against pairs 1→[a], 2→[c] gives false. The break leaves only the inner loop, but
			// correct can no longer return to true.
			for(Map.Entry userAnswer : (Set<Map.Entry>) userBlankFillingAnswer.entrySet()){
				for(OtsAnswerPair answerPair : answerPairList){
					if(answerPair.getId().equals(String.valueOf(userAnswer.getKey()))){
						if(!answerPair.getContentList().contains(userAnswer.getValue())){//只要有一个答案不匹配就返回false
							correct = false;
							break;
						}
					}
				}
			}
		}
		return correct;
	}

}
