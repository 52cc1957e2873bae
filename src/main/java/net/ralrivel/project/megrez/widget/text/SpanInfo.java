/*
 * Carries a span value and its TextView as the payload of SpanMovementMethod's handler message.
 */
package net.ralrivel.project.megrez.widget.text;

import android.widget.TextView;

public class SpanInfo {

	private Object span;
	private TextView textView;
	
	
	public Object getSpan() {
		return span;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	public void setSpan(Object span) {
		this.span = span;
	}
	
	
	
}
