/*
 * Holds receipt statistics for one batch: counts of returned and outstanding receipts and their
 * rates, all stored as floats. The two getters ending in 2 turn the counts into display text with
 * at most two decimals; the rates have no such formatter.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BatchListEntity implements Serializable{	
	private static final long serialVersionUID = 1L;
	private String batchName;//考试批次
    private float receiptsCount;//回执数
    private float uncollectedCount;//未回执数
    private float receiptsRate;//回执率
    private float uncollectedRate;//未回执率
	public String getBatchName() {
		return batchName;
	}
	public float getReceiptsCount() {
		return receiptsCount;
	}
	/**
	 * Formats with the default locale's number format capped at two fraction digits, so 12.0
	 * becomes "12" and 3.456 becomes "3.46". The locale's grouping separators also appear, so 1234
	 * shows as "1,234" in an English locale.
	 */
	public String getReceiptsCount2() {
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
        df.setMaximumFractionDigits(2);
        return df.format(receiptsCount);
	}
	public float getReceiptsRate() {
		return receiptsRate;
	}
	public float getUncollectedCount() {
		return uncollectedCount;
	}
	/**
	 * Applies the same two-digit formatting as getReceiptsCount2 to the outstanding count. A new
	 * formatter is built on each call, so no formatter is shared between calls.
	 */
	public String getUncollectedCount2() {
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
        df.setMaximumFractionDigits(2);
        return df.format(uncollectedCount);
	}
	public float getUncollectedRate() {
		return uncollectedRate;
	}
	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}
	public void setReceiptsCount(float receiptsCount) {
		this.receiptsCount = receiptsCount;
	}
	public void setReceiptsRate(float receiptsRate) {
		this.receiptsRate = receiptsRate;
	}
	public void setUncollectedCount(float uncollectedCount) {
		this.uncollectedCount = uncollectedCount;
	}
	public void setUncollectedRate(float uncollectedRate) {
		this.uncollectedRate = uncollectedRate;
	}
	
}
