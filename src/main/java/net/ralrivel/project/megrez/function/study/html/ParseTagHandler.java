/*
 * Html tag handler for the answer analysis view. The text inside each <var>…</var> is kept and
 * marked with the right-answer color and an underline, spanning from the offset saved at the
 * opening tag to the current end.
 */
package net.ralrivel.project.megrez.function.study.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import net.ralrivel.project.megrez.R;

import org.xml.sax.XMLReader;

/**
 * 填空题解析的标签处理：&lt;var&gt;答案&lt;/var&gt; 标记的正确答案在题目中以正确答案颜色加下划线显示
 */
public class ParseTagHandler implements Html.TagHandler {

	private int rightAnswerColor;

	/** 当前<var>在文本中的起始位置 */
	private int answerStart;

	public ParseTagHandler(Context context) {
		// The color is resolved once, at construction.
		this.rightAnswerColor = context.getResources().getColor(R.color.common_right_answer_color);
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!"var".equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			answerStart = output.length();
		} else if (output.length() > answerStart) {
			output.setSpan(new ForegroundColorSpan(rightAnswerColor), answerStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			output.setSpan(new UnderlineSpan(), answerStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
