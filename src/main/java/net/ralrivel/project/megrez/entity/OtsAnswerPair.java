/*
 * Pairs an id with the list of answer texts for one question, as a serializable value.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个题目的答案
 */
public class OtsAnswerPair implements  Serializable {


	private static final long serialVersionUID = -6423681881038980774L;
	private String id;
	/**
	 * Starts as an empty ArrayList, so getContentList returns null only after setContentList is
	 * passed null.
	 */
	private List<String> contentList=new ArrayList<String>();

	public List<String> getContentList() {
		return contentList;
	}

	public String getId() {
		return id;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public void setId(String id) {
		this.id = id;
	}
}
