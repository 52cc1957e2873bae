/*
 * ExpandableListView that drops the parent's height limit while measuring, so it grows to the
 * total height of all its rows.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {
	
	public CustomExpandableListView(Context context) {
		super(context);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         /*将最大高度设置到最大，使其达到wrap_content的效果*/
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
