package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtsAnswerArea implements Serializable {
	
	private static final long serialVersionUID = -2694837855930451917L;
	
	private List<OtsOptionInputArea> inputAreaList;
	
	private List<OtsOptionChoice> optionList = new ArrayList<OtsOptionChoice>();
	
	private boolean reorder;
	
	/**
	 * @return the inputAreaList
	 */
	public List<OtsOptionInputArea> getInputAreaList() {
		return inputAreaList;
	}

	/**
	 * @return the optionList
	 */
	public List<OtsOptionChoice> getOptionList() {
		return optionList;
	}

	/**
	 * @return the reorder
	 */
	public boolean isReorder() {
		return reorder;
	}

	/**
	 * @param inputAreaList the inputAreaList to set
	 */
	public void setInputAreaList(List<OtsOptionInputArea> inputAreaList) {
		this.inputAreaList = inputAreaList;
	}

	/**
	 * @param optionList the optionList to set
	 */
	public void setOptionList(List<OtsOptionChoice> optionList) {
		this.optionList = optionList;
	}

	/**
	 * @param reorder the reorder to set
	 */
	public void setReorder(boolean reorder) {
		this.reorder = reorder;
	}
}
