/*
 * A RecyclerView that behaves like its parent, except that exceptions thrown while stopping a
 * scroll are printed instead of propagated.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * @description: RecyclerView 可以捕获异常
 */
public class CustomRecyclerView extends RecyclerView {

	public CustomRecyclerView(Context context) {
		super(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Exceptions from the parent call are not rethrown, so callers of stopScroll never see them.
	 */
	@Override
	public void stopScroll() {
		try {
			super.stopScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
