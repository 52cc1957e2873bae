/*
 * Stands in for the Android support library class android.support.v4.view.ViewPager (support-v4):
 * a ViewGroup that shows one page of its PagerAdapter at a time. Pages are laid out side by side,
 * one pager-width apart, and the pager is scrolled to the current one; the pages within
 * offscreenPageLimit of it are kept, the others destroyed. A horizontal drag turns the page.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

    private OnPageChangeListener onPageChangeListener;
    private List<OnPageChangeListener> onPageChangeListeners;

    private boolean populating;
    private boolean populatePending;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.setViewPager(null);
            adapter.startUpdate(this);
            for (ItemInfo ii : new ArrayList<ItemInfo>(items)) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored, and the pager jumps straight to the page without reporting a scroll
     * state. The support library animates the move with a Scroller and reports
     * SCROLL_STATE_SETTLING, then idle.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        boolean changed = item != curItem;
        curItem = item;
        populate();
        scrollToCurrent();
        if (changed) {
            dispatchOnPageSelected(item);
        }
        dispatchOnPageScrolled(item, 0f, 0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    /** Sets the one listener of the older API; those added by addOnPageChangeListener stay. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageChangeListeners == null) {
            onPageChangeListeners = new ArrayList<OnPageChangeListener>();
        }
        onPageChangeListeners.add(listener);
    }

    /** Called by the adapter's notifyDataSetChanged. */
    void dataSetChanged() {
        int count = adapter.getCount();
        int newCur = curItem;
        if (newCur >= count) {
            newCur = Math.max(0, count - 1);
        }
        boolean changed = newCur != curItem;
        curItem = newCur;
        populate();
        scrollToCurrent();
        requestLayout();
        if (changed) {
            dispatchOnPageSelected(newCur);
        }
    }

    /** Keeps the pages from curItem - limit to curItem + limit, destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        if (populating) {
            populatePending = true;
            return;
        }
        populating = true;
        try {
            do {
                populatePending = false;
                populateOnce();
            } while (populatePending);
        } finally {
            populating = false;
        }
        requestLayout();
    }

    private void populateOnce() {
        int count = adapter.getCount();
        adapter.startUpdate(this);
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        for (ItemInfo ii : new ArrayList<ItemInfo>(items)) {
            if (ii.position < start || ii.position > end) {
                items.remove(ii);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(this, pos);
                int index = 0;
                while (index < items.size() && items.get(index).position < pos) {
                    index++;
                }
                items.add(index, ii);
            }
        }
        ItemInfo cur = infoForPosition(curItem);
        adapter.setPrimaryItem(this, curItem, cur != null ? cur.object : null);
        adapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(curItem * pageWidth(), 0);
    }

    private void dispatchOnPageSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        if (onPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
                l.onPageSelected(position);
            }
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (onPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
                l.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    private void dispatchOnScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        if (onPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = adapter != null ? infoForChild(child) : null;
            int position = ii != null ? ii.position : curItem;
            int left = getPaddingLeft() + position * childWidth;
            child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + childHeight);
        }
        if (!dragging) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfNeeded(ev)) {
                    int dx = (int) (ev.getX() - downX);
                    int maxX = (adapter.getCount() - 1) * pageWidth();
                    int x = Math.max(0, Math.min(maxX, curItem * pageWidth() - dx));
                    scrollTo(x, 0);
                    int width = pageWidth();
                    if (width > 0) {
                        dispatchOnPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    int target = curItem;
                    // A release turns the page only after a drag of more than a third of the page
                    // width; for example, on a 900-pixel page the drag must exceed 300 pixels. The
                    // speed of the finger is not considered, unlike the support library, where a
                    // quick fling can turn the page on a shorter drag.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > pageWidth() / 3f) {
                        target = dx < 0 ? curItem + 1 : curItem - 1;
                    }
                    setCurrentItem(target, true);
                    scrollToCurrent();
                    // The state goes from dragging straight to idle. The support library reports
                    // SCROLL_STATE_SETTLING in between while the page animates into place.
                    dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return true;
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dispatchOnScrollStateChanged(SCROLL_STATE_DRAGGING);
            return true;
        }
        return false;
    }
}
