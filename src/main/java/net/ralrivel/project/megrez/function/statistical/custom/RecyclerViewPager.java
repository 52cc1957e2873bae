/*
 * Makes a RecyclerView page like a pager. When a touch ends or is cancelled, the fling is stopped
 * and the list scrolls so the child nearest the middle is centred, moving at most one page from
 * the current one. setLayoutManager picks the axis on which distances are measured. setAdapter
 * resets the current page to 0, and dispatchTouchEvent calls snapToPage after the normal touch
 * handling. Listeners added through addOnPageChangedListener are told the old and new page
 * whenever snapToPage changes currentPosition.
 */
package net.ralrivel.project.megrez.function.statistical.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页滑动的RecyclerView：手指抬起后停在离中间最近的一页（每次最多翻一页），
 * 翻页后通知OnPageChangedListener
 *
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * 翻页监听
     */
    public interface OnPageChangedListener {
        /**
         * Called after the page has been centred, when currentPosition already holds newPosition;
         * because of the one-page clamp, the two values always differ by exactly one.
         */
        void OnPageChanged(int oldPosition, int newPosition);
    }

    /**
     * Listeners are kept in the order they were added, with no check for duplicates, so a listener
     * added twice is called twice per page change.
     */
    private List<OnPageChangedListener> pageChangedListeners = new ArrayList<OnPageChangedListener>();

    /**
     * Page index kept by snapToPage; it moves at most one step per snap and setAdapter sets it
     * back to 0 without calling any listener.
     */
    private int currentPosition = 0;

    /**
     * Axis used by snapToPage when measuring child centres and the middle of the view.
     */
    private boolean vertical = true;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    /**
     * 当前页
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only a LinearLayoutManager with HORIZONTAL orientation switches paging to the horizontal
        // axis; any other manager, or null, keeps it vertical.
        vertical = !(layout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // A new adapter starts again at page 0, so the one-page clamp in snapToPage counts from
        // the first item.
        currentPosition = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal touch handling runs first, so the scroll made by this gesture is already
        // applied before the snap measures child positions; its result is returned unchanged.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 停下抬手时开始的惯性滑动，只按页对齐
            stopScroll();
            snapToPage();
        }
        return handled;
    }

    /**
     * 滑到离中间最近的一页，并居中显示
     */
    private void snapToPage() {
        if (getChildCount() == 0) {
            return;
        }
        // Middle of the visible area on the paging axis; for example, height 800 with scrollY 0
        // gives 400.
        int center = vertical ? getScrollY() + getHeight() / 2 : getScrollX() + getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space and are never picked as the nearest page.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childCenter = vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCenter - center);
            // The strict comparison keeps the earlier child on a tie; if two children are both 50
            // px from the middle, the lower index is chosen.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        // Reached when every attached child is GONE.
        if (nearest == null) {
            return;
        }
        int position = getChildPosition(nearest);
        // 每次最多翻一页
        if (position > currentPosition + 1) {
            // With currentPosition 2, a nearest child at position 5 becomes 3 and one at position
            // 0 becomes 1, so even a long drag moves only one page.
            position = currentPosition + 1;
        } else if (position < currentPosition - 1) {
            position = currentPosition - 1;
        }
        View page = getChildAt(position);
        // If no child is attached at that index, nothing scrolls and currentPosition stays as it
        // was.
        if (page == null) {
            return;
        }
        if (vertical) {
            // Scrolls by the distance from the page's centre to the middle; a page spanning 600 to
            // 1400 with the middle at 400 scrolls by 600.
            scrollBy(0, (page.getTop() + page.getBottom()) / 2 - center);
        } else {
            scrollBy((page.getLeft() + page.getRight()) / 2 - center, 0);
        }
        if (position != currentPosition) {
            int oldPosition = currentPosition;
            currentPosition = position;
            // Listeners are called on a copy of the list, so one that adds another listener during
            // the call does not break the loop; the new listener is first called on the next
            // change.
            for (OnPageChangedListener listener : new ArrayList<OnPageChangedListener>(pageChangedListeners)) {
                listener.OnPageChanged(oldPosition, position);
            }
        }
    }
}
