/*
 * Stands in for the Android support library class android.support.v7.widget.LinearLayoutManager
 * (recyclerview-v7): lays the RecyclerView's items out one after another, vertically or horizontally.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reverse layout is not part of this replacement (every caller passes false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (reverseLayout) {
            throw new UnsupportedOperationException("reverse layout is not supported");
        }
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != this.orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        recyclerView.layoutLinear(orientation == VERTICAL);
    }

    /** Adapter position of the last item in sight, or -1 when there is none. */
    public int findLastVisibleItemPosition() {
        return recyclerView != null ? recyclerView.lastVisiblePosition(orientation == VERTICAL) : -1;
    }
}
