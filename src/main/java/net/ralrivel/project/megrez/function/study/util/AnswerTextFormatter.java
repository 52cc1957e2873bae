/*
 * Builds the display text of a blank-filling answer. Each blank's accepted answers are joined with
 * commas, the blanks are ordered by pair id, and the resulting list is passed to
 * PlaceholderReplacer.replacePlaceholders together with the source text.
 */
package net.ralrivel.project.megrez.function.study.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralrivel.project.megrez.entity.OtsAnswerPair;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

/**
 * 答案格式化，目前主要为填空类题型的格式化使用
 *
 * example： 为中国<var>广东</var>省的<var>深圳市</var> (答案：广东，深圳市)
 */
public class AnswerTextFormatter {
	
	
	/**
	 *  填入问题中的答案，例如填空类，多项选择填空，
	 * @param answer 包含占位符的源文本
	 * @param question, 问题详细
	 * @return 格式化完成的问题描述
	 */
	public static String formatBlankAnswer(String answer, PaperQuestionEntity question) {
		return PlaceholderReplacer.replacePlaceholders(answer, "_",2,collectBlankAnswers(question));
	}
	
	/**
	 * 将一个填空的多个可选答案以逗号连接
	 * 例如： {甲乙},{丙丁} => 甲乙,丙丁
	 * @param answerList
	 * @return
	 */
	private static String joinAnswers(List<String> answerList) {
		// A null or empty list gives an empty string, and a single answer is returned without a
		// comma.
		StringBuilder answers = new StringBuilder();
		if (answerList != null && !answerList.isEmpty()) {
			int idx = 0;
			for (String recordedAnswer : answerList) {
				if (idx != 0) {
					answers.append(",");
				}
				answers.append(recordedAnswer);
				idx++;
			}
		}
		return answers.toString();
	}
	
	/**
	 * 按id对填空答案排序（会修改原列表顺序），依次取出每个填空的答案
	 */
	private static List<String> collectBlankAnswers(PaperQuestionEntity question) {
		List<String> answers = new ArrayList<String>();
		if (question != null) {
			List<OtsAnswerPair> answerPairs = question.getAnswerPairList();
			if ((answerPairs != null) && (!answerPairs.isEmpty())) {
				// Sorts the question's own pair list in place using String.compareTo on ids, so
				// the order is lexicographic: ids "10" and "2" come out as "10" then "2".
				Collections.sort(answerPairs, new Comparator() {
			          public int compareById(OtsAnswerPair left_, OtsAnswerPair right_) {
			            return left_.getId().compareTo(right_.getId());
			          }

			          @Override
			          public int compare(Object left_, Object right_) {
			            return 	compareById((OtsAnswerPair)left_, (OtsAnswerPair)right_);
			          }
			        });
				// One joined string per blank, in the sorted id order.
				for (OtsAnswerPair answerPair : answerPairs) {
					answers.add(joinAnswers(answerPair.getContentList()));
				}
			}
		}
		return answers;
	}
}
