/*
 * Holds a question's reference answer in three forms: free content text, an id together with a
 * list of ids, and a list of OtsAnswerPair items. OtsPaperQuestion, OtsSubQuestion and
 * PaperQuestionEntity all reuse this type for their answer.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试题答案的实体对象
 *
 */
public class OtsPaperQuestionAnswer implements Serializable {

	private static final long serialVersionUID = 6703585372017272035L;
	
	private String content;
	
	private String id;
	
	/**
	 * Starts as an empty list, whereas pairList below starts null, so a reader must check pairList
	 * for null but not idList.
	 */
	private List<String> idList = new ArrayList<String>();
	
	private List<OtsAnswerPair> pairList;
	
	

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}


	public List<String> getIdList() {
		return idList;
	}

	public List<OtsAnswerPair> getPairList() {
		return pairList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public void setPairList(List<OtsAnswerPair> pairList) {
		this.pairList = pairList;
	}
}
