/*
 * Holds an id, a type and a value for a clickable piece of text and declares onClick. A subclass
 * implements onClick, which receives these three values together with the clicked TextView.
 */
package net.ralrivel.project.megrez.function.study.span;

import android.widget.TextView;

/**
 * 可点击的文本span，点击时把自身携带的编号、类型和值交给onClick处理
 */
public abstract class ClickSpan {

	private String clickId;
	private int clickType;
	private String clickValue;

	public ClickSpan(String clickId, int clickType, String clickValue) {
		this.clickId = clickId;
		this.clickType = clickType;
		this.clickValue = clickValue;
	}

	public String getClickId() {
		return clickId;
	}

	public int getClickType() {
		return clickType;
	}

	public String getClickValue() {
		return clickValue;
	}

	public abstract void onClick(TextView widget, String clickId, int clickType, String clickValue);
}
