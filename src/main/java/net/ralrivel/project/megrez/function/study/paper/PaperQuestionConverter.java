/*
 * Turns question data from the OTS paper model into PaperQuestionEntity objects used by the study
 * screens. toQuestionEntities walks every output group of a paper, and toQuestionEntity handles a
 * single question. Both map the answer-mode code to a QuestionTypeEnum value and pass the question
 * to buildQuestionEntity. That builder copies the shared fields, then fills the type-specific
 * parts: option lists from toOptionEntities with solution label strings from AnswerJudge, essay
 * reference text, composite sub-questions, or blank-filling answer pairs. Options keep the order
 * they arrive in, because AnswerJudge turns option positions into labels.
 */
package net.ralrivel.project.megrez.function.study.paper;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsAnswerArea;
import net.ralrivel.project.megrez.entity.OtsOptionChoice;
import net.ralrivel.project.megrez.entity.OtsPaper;
import net.ralrivel.project.megrez.entity.OtsPaperQuestion;
import net.ralrivel.project.megrez.entity.OtsPaperQuestionAnswer;
import net.ralrivel.project.megrez.entity.OtsPsOutputDto;
import net.ralrivel.project.megrez.entity.OtsSubQuestion;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.util.AnswerJudge;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 试卷题目转换工具类
 */
public class PaperQuestionConverter {

	/**
	 * 从输入的{@code OTS}答题区转换成试卷选项
	 *
	 * @param otsArea 答题区，可为空
	 * @return 可用的试卷选项实体
	 */
	private static List<PaperOptionEntity> toOptionEntities(OtsAnswerArea otsArea) {
		// Never returns null: a null answer area, or a null or empty option list, gives an empty
		// list, which the AnswerJudge letter methods then turn into an empty solution.
		List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity> ();
		if (otsArea != null){
			List<OtsOptionChoice> optionChoiceEntities = otsArea.getOptionList();
			if (optionChoiceEntities != null && !optionChoiceEntities.isEmpty()) {
				// Options stay in source order, so the i-th entity later gets the i-th label in
				// AnswerJudge; the choice id becomes the option number that answer ids are matched
				// against.
				for (OtsOptionChoice optionEntity : optionChoiceEntities) {
					PaperOptionEntity option = new PaperOptionEntity();
					option.setNumber(optionEntity.getId());
					option.setName(optionEntity.getContent());
					options.add(option);
				}
			}
		}
		return options;
	}

	public static List<PaperQuestionEntity> toQuestionEntities(OtsPaper otsPaper) {
		List<PaperQuestionEntity> questions = new ArrayList<PaperQuestionEntity>();
		// Questions from all output groups are flattened into one list in encounter order; a null
		// or empty group list yields an empty result.
		List<OtsPsOutputDto> psOutputDtoList = otsPaper.getPsOutputDto();
		if (psOutputDtoList != null && !psOutputDtoList.isEmpty()) {
			// index counts every question across all groups, including ones whose answer mode
			// matches no branch and are dropped, and only composite questions receive it as
			// parentIndex. Example: groups [[single, composite], [unknown, composite]] give the
			// composites parentIndex 1 and 3.
			int index = 0;
			for (OtsPsOutputDto psOutputDto : psOutputDtoList) {
				List<OtsPaperQuestion> otsQuestions = psOutputDto.getPaperQuestionList();
				if (otsQuestions != null && !otsQuestions.isEmpty()) {
					for (OtsPaperQuestion paperQuestion : otsQuestions) {
						// Each question's answer mode must be non-null, since equals is called on
						// it; every non-composite type gets parentIndex -1.
						if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion, //otsQuestion
									QuestionTypeEnum.SingleSelection.getValue(),//questionType
									-1));
						} else if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion,//otsQuestion
									QuestionTypeEnum.MultiSelection.getValue(),//questionType
									-1));
						} else if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion,//otsQuestion
									QuestionTypeEnum.Judgement.getValue(),//questionType
									-1));
						} else if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.Composite.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion,//otsQuestion
									QuestionTypeEnum.Composite.getValue(),//questionType
									index));
						} else if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion,//otsQuestion
									QuestionTypeEnum.EssayQuestion.getValue(),//questionType
									-1) );
						} else if (paperQuestion.getAnswerMode().equals(QuestionTypeEnum.BlankFilling.getCode())) {
							questions.add(buildQuestionEntity(
									paperQuestion,//otsQuestion
									QuestionTypeEnum.BlankFilling.getValue(),//questionType
									-1));
						}
						index++;
					}
				}
			}
		}
		return questions;
	}

	public static PaperQuestionEntity toQuestionEntity(OtsPaperQuestion distributeQuestionEntity) {
		PaperQuestionEntity question = null;
		// Unlike the list conversion, a composite here always gets parentIndex 0, and an answer
		// mode matching no branch leaves the result null.
		if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getCode())) {//单选题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.SingleSelection.getValue(),//questionType
					-1);
		} else if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getCode())) {//多选题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.MultiSelection.getValue(),//questionType
					-1);
		} else if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.Judgement.getCode())) {//判断题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.Judgement.getValue(),//questionType
					-1);
		} else if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.Composite.getCode())) {//组合题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.Composite.getValue(),//questionType
					0);
		} else if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getCode())) {//问答题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.EssayQuestion.getValue(),//questionType
					-1);
		} else if (distributeQuestionEntity.getAnswerMode().equals(QuestionTypeEnum.BlankFilling.getCode())) {//填空题
			question = buildQuestionEntity(
					distributeQuestionEntity,//otsQuestion
					QuestionTypeEnum.BlankFilling.getValue(),//questionType
					-1);
		}
		return question;
	}

	/**
	 * 从输入的{@code OTS}试题构造试卷试题实体
	 *
	 * @param otsQuestion
	 * @param questionType 题型，取值见{@link QuestionTypeEnum}
	 * @param parentIndex 组合题的序号，非组合题为-1
	 * @return 可用的试卷试题实体
	 */
	private static PaperQuestionEntity buildQuestionEntity(OtsPaperQuestion otsQuestion,
			int questionType, int parentIndex) {
		// Fields common to every type are set first; the branches below add only the type-specific
		// parts.
		PaperQuestionEntity question = new PaperQuestionEntity();
		question.setQuestionId(otsQuestion.getQuestionId());
		question.setScore(otsQuestion.getScore());//分值
		question.setQuestionType(questionType);
		question.setQuestionTypeName(otsQuestion.getQuestiontypename());
		question.setNumber(otsQuestion.getSequenceNumber());// 题号
		question.setName(otsQuestion.getStem());// 题干
		question.setParse(otsQuestion.getSolvingProcess());// 解析
		question.setParentIndex(parentIndex);
		if (questionType == QuestionTypeEnum.SingleSelection.getValue()//单选
				|| questionType == QuestionTypeEnum.MultiSelection.getValue()//多选
				|| questionType == QuestionTypeEnum.Judgement.getValue()//判断
				) {
			// Choice-type solutions are stored as labels of matching option positions, so the
			// options must be built before the solution.
			List<PaperOptionEntity> options = toOptionEntities(otsQuestion.getAnswerArea());
			question.setOptions(options);
			if (questionType == QuestionTypeEnum.SingleSelection.getValue()) {
				question.setSolution(AnswerJudge.singleChoiceLetters(otsQuestion.getAnswer(), options));
			} else if (questionType == QuestionTypeEnum.MultiSelection.getValue()) {
				question.setSolution(AnswerJudge.multiChoiceLetters(otsQuestion.getAnswer(), options));
			} else if (questionType == QuestionTypeEnum.Judgement.getValue()) {
				question.setSolution(AnswerJudge.judgementLetters(otsQuestion.getAnswer(), options));
			}
		}else if (questionType == QuestionTypeEnum.EssayQuestion.getValue()) {// 问答
			question.setParse(otsQuestion.getSolvingProcess());
			OtsPaperQuestionAnswer answer = otsQuestion.getAnswer();
			// A null answer leaves the essay solution unset.
			if(answer != null){
				question.setSolution(answer.getContent());//参考答案
			}
		}else if (questionType == QuestionTypeEnum.Composite.getValue()){//组合
			// The sub-question list must be non-null here, since it is iterated directly.
			List<OtsSubQuestion> subqustionList = otsQuestion.getSubqustionList();
			List<PaperQuestionEntity> paperSubquestionList = new ArrayList<PaperQuestionEntity>();
			// i counts only kept sub-questions, so their indexes stay contiguous: sub-question
			// modes [single, empty, multi] give indexes 0 and 1.
			int i = 0;
			for(OtsSubQuestion subQuestion : subqustionList){
				if(!StringUtils2.isEmpty(subQuestion.getAnswerMode())){//子题没有作答方式时不添加
					PaperQuestionEntity subQuestionEntity = new PaperQuestionEntity();
					subQuestionEntity.setQuestionId(subQuestion.getQuestionId());
					subQuestionEntity.setScore(subQuestion.getScore());//分值
					// Sub-questions share the parent's parentIndex, which ties them to the
					// composite's position.
					subQuestionEntity.setParentIndex(parentIndex);
					subQuestionEntity.setIndex(i);
					// A sub-question whose mode is none of the three choice types is still added,
					// with type -1 and no options or solution.
					int subQuestionType = -1;
					if (subQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getCode())){//子题为 单选
						subQuestionType = QuestionTypeEnum.SingleSelection.getValue();
						List<PaperOptionEntity> options = toOptionEntities(subQuestion.getAnswerArea());
						subQuestionEntity.setOptions(options);
						subQuestionEntity.setSolution(AnswerJudge.singleChoiceLetters(subQuestion.getAnswer(), options));
					} else if (subQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getCode())){//子题为 多选
						subQuestionType = QuestionTypeEnum.MultiSelection.getValue();
						List<PaperOptionEntity> options = toOptionEntities(subQuestion.getAnswerArea());
						subQuestionEntity.setOptions(options);
						subQuestionEntity.setSolution(AnswerJudge.multiChoiceLetters(subQuestion.getAnswer(), options));
					} else if (subQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getCode())){//子题为 判断
						subQuestionType = QuestionTypeEnum.Judgement.getValue();
						List<PaperOptionEntity> options = toOptionEntities(subQuestion.getAnswerArea());
						subQuestionEntity.setOptions(options);
						// Judgement sub-questions use singleChoiceLetters, which matches a single
						// answer id the same way judgementLetters does.
						subQuestionEntity.setSolution(AnswerJudge.singleChoiceLetters(subQuestion.getAnswer(), options));
					}
					subQuestionEntity.setQuestionType(subQuestionType);
					// The numeric sequence is stored as text to fit the entity's number field.
					subQuestionEntity.setNumber(String.valueOf(subQuestion.getSequence()));// 子题题号
					subQuestionEntity.setName(subQuestion.getStem());// 子题题干
					subQuestionEntity.setParse(subQuestion.getSolvingProcess());// 子题解析
					paperSubquestionList.add(subQuestionEntity);
					i++;
				}
			}
			question.setsubquestionList(paperSubquestionList);
		}else  if(questionType == QuestionTypeEnum.BlankFilling.getValue()){// 填空
		   // The question's answer must be non-null here; its pair list is what
		   // isBlankFillingCorrect and AnswerTextFormatter read later.
		   question.setAnswerPairList(otsQuestion.getAnswer().getPairList());
		}
		return question;
	}

}
