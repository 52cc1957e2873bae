/*
 * Fills runs of a placeholder character in a problem description with answers, in list order, each
 * wrapped in var tags. replacePlaceholders resets the static counter blankIndex and then calls
 * replaceRecursively. That method calls replaceFirstBlank repeatedly, and each call replaces the
 * first run that is long enough with answers.get(blankIndex) and then advances the counter.
 */
package net.ralrivel.project.megrez.function.study.util;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 替换占位符的工具类
 */
public class PlaceholderReplacer {
	/**
	 * Shared by every call; replacePlaceholders resets it to zero so each description starts with
	 * the first answer.
	 */
	private static int blankIndex = 0;//blankIndex 当前要填入的答案序号，从0开始
	
	
	private static String wrapInVar(String answers) {
		return "<var>" + answers + "</var>";
	}

	
	/**
	 * 将问题描述中的连续占位符依次替换为对应的答案
	 */
	public static String replacePlaceholders(String problemDescription, String placeholder,int count, List<String> answers) {
		blankIndex = 0;
		String rets_;
		if (StringUtils.isEmpty(problemDescription)) {// 原始描述为空
			rets_ = "";
		} else if (problemDescription.contains("_") && ( answers != null && !answers.isEmpty())) {// 含有占位符且有答案
				rets_ = problemDescription;
				rets_ = replaceRecursively(rets_ , placeholder, count , answers);//递归调用替换
		}else{// 无需替换,没找到占位符或者答案为空则直接返回问题描述
			rets_ = problemDescription;
		}
		return rets_;
	}

	/**
	 * 逐个替换
	 *
	 * @param incomingString
	 * @param placeholder
	 * @param count
	 * @param answers
	 */
	private static String replaceRecursively(String incomingString, String placeholder,int count ,
			List<String> answers) {
		String recursiveRetStr;
		
		// 如果不包含占位符或答案已用完，则替换完成
		if (!incomingString.contains(placeholder) || blankIndex >= answers.size()) {
			recursiveRetStr = incomingString;
		}else{
			recursiveRetStr = replaceFirstBlank(incomingString, placeholder,  count , answers);
			if (recursiveRetStr.contains(placeholder)) {// 还有占位符  
				recursiveRetStr = replaceRecursively(recursiveRetStr, placeholder, count , answers);
			}
	    }
		return recursiveRetStr;
	}


	private static String replaceFirstBlank(String originalString, String placeholder,
			int blankCount,//连续占位符的长度需大于此值才会替换
			List<String> answers) {
		int  placeholderIndex = originalString.indexOf(placeholder);
		
		//定位占位符的index
		int placeholderEndIndex= placeholderIndex;//连续占位符中最后一个的位置
	    while (placeholderIndex >= 0) {
	    placeholderEndIndex = placeholderIndex;
	    if(placeholderIndex<originalString.length()-1){
	    	for(int i = placeholderIndex ; i < (originalString.length() - 1) ; i++){
				// Only the placeholder's first character is compared when extending the run. With
				// "a___b", "_" and count 2, the run spans indexes 1 to 3, a difference of 2, so it
				// qualifies.
				if(originalString.regionMatches(i + 1,placeholder, 0, 1)){//下一位仍是占位符
					placeholderEndIndex ++ ;
				}else{
					break;
				}
			}
		}
		if ((placeholderEndIndex - placeholderIndex) >= blankCount) {
			break;
		}
		// A run that is too short is skipped, and the search resumes just past its end.
		placeholderIndex = originalString.indexOf(placeholder, placeholderEndIndex + 1);
	    }
		StringBuilder firstBlankIndex;

		if (placeholderIndex >= 0 && (placeholderEndIndex - placeholderIndex)>= blankCount) {//替换一次占位符为一个answer
			firstBlankIndex = new StringBuilder();
			firstBlankIndex.append(originalString.substring(0, placeholderIndex)
			                       + wrapInVar(answers.get(blankIndex))
			                       + originalString.substring(placeholderEndIndex + 1));
		} else {//连续占位符不够长，不替换
			firstBlankIndex = new StringBuilder();
		}
		
		// The counter advances even when no run was replaced, so a too-short run still uses up an
		// answer.
		if(blankIndex< answers.size()){
			blankIndex ++;
		}
		
		if (StringUtils.isEmpty(firstBlankIndex.toString())) {//未替换时返回原串
			firstBlankIndex.append(originalString);
		}
		return firstBlankIndex.toString();
	}

}
