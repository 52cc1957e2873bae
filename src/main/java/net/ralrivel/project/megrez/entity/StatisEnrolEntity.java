/*
 * Extends the charting library's BaseEntry with one extra int, yMaxNum, which starts at 0 and is
 * read and written only through its getter and setter.
 */
package net.ralrivel.project.megrez.entity;

import com.github.mikephil.charting.data.BaseEntry;

/**
 * 统计图折线图Entity类
 */
public class StatisEnrolEntity extends BaseEntry{
	
	
	private static final long serialVersionUID = 1L;

	private int yMaxNum;

	public int getyMaxNum() {
		return yMaxNum;
	}

	public void setyMaxNum(int yMaxNum) {
		this.yMaxNum = yMaxNum;
	}
	
	

}
