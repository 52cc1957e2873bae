/*
 * Measures the list at full content height by giving an AT_MOST height of Integer.MAX_VALUE >> 2,
 * the largest a MeasureSpec holds. Every row is then laid out when the list is nested in a
 * scrolling parent.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 测量时高度按全部内容展开的ListView
 *
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		this(context, null);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
