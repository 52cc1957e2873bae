/*
 * Sizes a RecyclerView to its content. onMeasure measures each item through measureChild, which
 * fills the shared childSizes array with margin-inclusive sizes. Those sizes are summed along the
 * orientation axis, and the other axis takes the first item's size. An exact height spec overrides
 * the summed height.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
	public WrapContentLinearLayoutManager(Context context) {
		super(context);
	}

	private final int[] tempSizes = new int[2];
	private int defaultSize = 100;
	private int[] childSizes = new int[2];

	private void measureChild(RecyclerView.Recycler recycler, int position,
			int widthSpec, int heightSpec, int[] sizes) {
		// The view is taken from the recycler and handed back by recycleView after measuring, so
		// layout can reuse it.
		View view = recycler.getViewForPosition(position);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			view.measure(widthSpec,
					ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop()
									+ getPaddingBottom(), p.height));

			// Margins are included so the sums give the items' outer extent.
			sizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			sizes[1] = view.getMeasuredHeight()+ p.bottomMargin + p.topMargin;
			recycler.recycleView(view);
		}
	}

	@Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}
	
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
			int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;
		int i = 0;
		for (; i < getItemCount(); i++) {
			try {
				// If measuring throws, childSizes keeps the previous item's values, and those are
				// added again.
				measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			// Vertical example: items 40, 50 and 60 tall give height 150, and the width is the
			// first item's width.
			if (getOrientation() == HORIZONTAL) {
				width = width + childSizes[0];
				if (i == 0) {
					height = childSizes[1];
				}
			} else {
				height = height + childSizes[1];
				if (i == 0) {
					width = childSizes[0];
				}
			}
		}

		// Only EXACTLY replaces the sum. With AT_MOST or UNSPECIFIED the summed height stays, even
		// above the limit.
		switch (heightMode) {
		case View.MeasureSpec.EXACTLY:
			height = heightSize;
		}
		setMeasuredDimension(widthSpec, height);
	}
}
