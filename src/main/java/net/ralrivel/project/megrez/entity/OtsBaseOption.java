package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 考试的基本选项，如 A，B，C，D
 * 
 */
public class OtsBaseOption implements  Serializable{
    
	private static final long serialVersionUID = -3237189084732187161L;
    /**
     * 编号
     */
    private String id;
    /**
     * 得分
     */
    private float score;
    /**
     * 序号  1，2，3，4，
     */
    private int sequence;
    
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}
	/**
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param score the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}
	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
    
}
