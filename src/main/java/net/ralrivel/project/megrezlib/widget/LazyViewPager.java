/*
 * Lets the pager keep handling multi-finger touches after a child has asked it not to intercept.
 * The override of requestDisallowInterceptTouchEvent records the last request, and
 * dispatchTouchEvent lifts that request briefly around a multi-pointer event.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LazyViewPager extends ViewPager {

    private boolean touchDisallowed = false;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解决双指操作问题
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getPointerCount() > 1 && touchDisallowed) {
                    // This call and the one after it go through the override, so touchDisallowed
                    // is cleared and then set back to true. Each request also travels on to the
                    // parent.
                    requestDisallowInterceptTouchEvent(false);
                    boolean handled = super.dispatchTouchEvent(event);
                    requestDisallowInterceptTouchEvent(true);
                    return handled;
            } else {
                    return super.dispatchTouchEvent(event);
            }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            this.touchDisallowed = disallowIntercept;
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
