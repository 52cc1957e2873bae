package net.ralrivel.project.megrez.function.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 测量时高度按全部内容展开的ListView
 *
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
