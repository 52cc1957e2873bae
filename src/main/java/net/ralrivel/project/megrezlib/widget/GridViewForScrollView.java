/*
 * Measures the grid tall enough for all rows by passing an AT_MOST height of Integer.MAX_VALUE >>
 * 2, the largest size a MeasureSpec's 30 size bits can hold, so it can sit inside a ScrollView.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 测量时高度按全部内容展开的GridView，用于嵌套在ScrollView中
 *
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		this(context, null);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
