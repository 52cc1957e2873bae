/*
 * Expands to its full content height for use inside a ScrollView. After the children are drawn, it
 * draws 1px light-gray lines on the right of each cell except the last column and under every
 * cell.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分割线的GridView，高度按全部内容展开（首页菜单）
 *
 */
public class LineGridView extends GridView {
	private Paint linePaint;

	public LineGridView(Context context) {
		this(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the same full-height measure as GridViewForScrollView: an AT_MOST height large
		// enough for every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		int columns = getNumColumns();
		// A non-positive column count is treated as 1, which keeps the modulo below from dividing
		// by zero.
		if (columns <= 0) {
			columns = 1;
		}
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// 每格的右边线（最后一列除外）和下边线
			if ((i + 1) % columns != 0) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
			}
			canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
		}
	}
}
