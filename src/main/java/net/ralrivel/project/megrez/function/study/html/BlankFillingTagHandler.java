/*
 * Acts as the tag handler for Html.fromHtml on a fill-in-the-blank question. Each <var>…</var> is
 * replaced by a fixed underlined blank, and its text range is recorded. Once the TextView lays out
 * the text, a global-layout listener places one borderless EditText per blank in the
 * AbsoluteLayout at that blank's position, numbered from 1 in tag order. Edits in any input are
 * reported through OnBlankChangeListener with the container. The parsed text must be shown in the
 * same TextView passed in, because positions come from its Layout.
 */
package net.ralrivel.project.megrez.function.study.html;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * 填空题的标签处理：题目中 &lt;var&gt;答案&lt;/var&gt; 标记的位置是一个填空，
 * 答案文字换成空白，并在容器中该空白的位置上放一个输入框，输入框的tag是填空编号(从1开始)
 */
public class BlankFillingTagHandler implements Html.TagHandler {

	/** 填空处显示的空白 */
	private static final String BLANK = "\u3000\u3000\u3000\u3000\u3000\u3000";

	private Activity activity;
	private AbsoluteLayout container;
	private TextView textView;

	private OnBlankChangeListener listener;

	/** 当前<var>在文本中的起始位置 */
	private int blankStart;
	/** 每个填空在文本中的[起,止]位置 */
	private List<int[]> blanks = new ArrayList<int[]>();
	/**
	 * Runs parallel to blanks: the input at index i belongs to blank i and has tag i + 1.
	 */
	private List<EditText> blankEdits = new ArrayList<EditText>();

	public BlankFillingTagHandler(Activity activity, AbsoluteLayout container, TextView textView) {
		this.activity = activity;
		this.container = container;
		this.textView = textView;
		// Stays registered and runs after every layout pass, so the inputs follow the text when it
		// re-flows.
		this.textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layoutBlanks();
			}
		});
	}

	public void setOnBlankChangeListener(OnBlankChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Html calls this only for tags it does not handle itself; any tag other than var is
		// ignored here.
		if (!"var".equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			// Records the offset where the answer text starts; the closing tag replaces everything
			// from here on.
			blankStart = output.length();
		} else {
			// 答案不显示，换成空白
			output.replace(blankStart, output.length(), BLANK);
			int end = blankStart + BLANK.length();
			output.setSpan(new UnderlineSpan(), blankStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			blanks.add(new int[]{blankStart, end});
		}
	}

	/**
	 * 文本排版后，把每个填空的输入框放到空白所在的位置
	 */
	private void layoutBlanks() {
		Layout layout = textView.getLayout();
		if (layout == null || blanks.isEmpty()) {
			return;
		}
		// Offsets are clamped to the current text length so getLineForOffset and
		// getPrimaryHorizontal stay in range if the shown text is shorter.
		int length = textView.getText().length();
		for (int i = 0; i < blanks.size(); i++) {
			int start = Math.min(blanks.get(i)[0], length);
			int end = Math.min(blanks.get(i)[1], length);
			int line = layout.getLineForOffset(start);
			float left = layout.getPrimaryHorizontal(start);
			// If the blank wraps onto the next line, the input covers only the part on its first
			// line, up to that line's right edge.
			float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
			// Layout coordinates are relative to the text area, so the TextView's own position and
			// total padding are added. This gives container coordinates when the TextView sits
			// directly in the container.
			int x = textView.getLeft() + textView.getTotalPaddingLeft() + (int) left;
			int y = textView.getTop() + textView.getTotalPaddingTop() + layout.getLineTop(line);
			// At least 1 pixel wide, so even a collapsed range still gets a view.
			int width = Math.max((int) (right - left), 1);
			int height = layout.getLineBottom(line) - layout.getLineTop(line);

			EditText edit;
			if (i < blankEdits.size()) {
				edit = blankEdits.get(i);
				AbsoluteLayout.LayoutParams old = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
				// Inputs already in place are skipped, so a layout pass with no position changes
				// sets no new params.
				if (old.x == x && old.y == y && old.width == width && old.height == height) {
					continue;
				}
			} else {
				// New inputs get the next number, starting at 1, and are added to the container in
				// blank order.
				edit = createBlankEdit(i + 1);
				blankEdits.add(edit);
				container.addView(edit);
			}
			// Uses the question's text size in pixels so typed answers match the surrounding text.
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
			edit.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		}
	}

	private EditText createBlankEdit(int number) {
		EditText edit = new EditText(activity);
		edit.setTag(number);
		edit.setSingleLine(true);
		edit.setGravity(Gravity.CENTER);
		edit.setPadding(0, 0, 0, 0);
		// Transparent background so the underline drawn in the text shows through beneath the
		// input.
		edit.setBackgroundColor(0x00000000);
		edit.setTextColor(textView.getCurrentTextColor());
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener is read at each change, so it can be set after the inputs exist.
				if (listener != null) {
					listener.onBlankChanged(container);
				}
			}
		});
		return edit;
	}

	public interface OnBlankChangeListener {
		void onBlankChanged(View container);
	}
}
