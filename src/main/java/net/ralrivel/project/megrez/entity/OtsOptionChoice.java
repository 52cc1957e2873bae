package net.ralrivel.project.megrez.entity;

/**
 * 考试题目中的选择项，如 A，B，C，D，E
 * 
 */
public class OtsOptionChoice extends OtsBaseOption {
    private static final long serialVersionUID = 7677313911526829772L;

    /**
     * 选项内容
     */
    private String content;

    /**
     * 是否是输入框 
     */
    private boolean isInput;

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the isInput
	 */
	public boolean isInput() {
		return isInput;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param isInput the isInput to set
	 */
	public void setInput(boolean isInput) {
		this.isInput = isInput;
	}
	
}
