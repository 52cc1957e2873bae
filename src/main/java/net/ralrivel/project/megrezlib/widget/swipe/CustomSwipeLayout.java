/*
 * A horizontal row whose second child is revealed by scrolling the content left by that child's
 * width. dispatchTouchEvent watches each gesture until it moves past the touch slop and classifies
 * it as vertical or horizontal. onInterceptTouchEvent then claims horizontal gestures, and
 * onTouchEvent drags the row and, on release, snaps it open or closed through a Scroller that
 * computeScroll advances frame by frame. Opened rows are recorded in a list shared by every
 * instance, so a vertical gesture on any row closes them all.
 */
package net.ralrivel.project.megrezlib.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class CustomSwipeLayout extends LinearLayout {

	private Scroller scroller;// 采用Scroller实现
	/**
	 * Width of the second child, refreshed on each measure; scrollX is kept within 0 to maxScroll.
	 */
	private int maxScroll;// 最大滑动距离
	private int touchSlop;// 用于判断是否为有效的滑动
	float downX, downY, moveX, moveY;// 手指按下时的位置以及滑动后的位置
	/**
	 * Reset to false on each ACTION_DOWN and set true only once a horizontal move passes the slop.
	 */
	Boolean swiping;// 当前是否处于滑动状态
	float lastX; // 手指上次移动时的位置
	/**
	 * Static, so one list is shared by all instances in the process; a layout is added when it
	 * animates open.
	 */
	static List<CustomSwipeLayout> openLayouts = new ArrayList<CustomSwipeLayout>();// 纵向滑动时需要移回初始位置的view

	public CustomSwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		ViewConfiguration cfg = ViewConfiguration.get(context);
		touchSlop = cfg.getScaledTouchSlop();
	}
	// 关闭所有处于打开状态的view

	private void closeAll() {
		for (CustomSwipeLayout layout : openLayouts) {

			if (layout == null) {
				openLayouts.remove(layout);
			} else {
				// A layout already at scrollX 0 gets dx 0 here, so closing it again does not move
				// it.
				layout.animateToState(STATE_CLOSE);
			}
		}
	}
	/**
	 * Walks every ancestor so that none of them, such as an enclosing list, steals the gesture
	 * while its direction is still undecided.
	 */
	private void disallowParentIntercept(ViewParent parent) {

		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
			disallowParentIntercept(parent.getParent());
		}
	}
	/**
	 * Undoes the ancestor walk for vertical gestures, letting a scrolling parent take over.
	 */
	private void allowParentIntercept(ViewParent parent) {

		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(false);
			allowParentIntercept(parent.getParent());
		}
	}

	public final static int STATE_OPEN = 0;// 打开时的状态，用于手指抬起后判断

	public final static int STATE_CLOSE = 1;// 关闭时的状态，用于手指抬起后判断

	public void animateToState(int state) {

		int dx;
		switch (state) {
		case STATE_CLOSE://初始位置
			// dx is relative to the current scroll; from scrollX 150 this gives -150.
			dx = 0 - getScrollX();
			break;
		case STATE_OPEN://完整显示第二部分
			dx = maxScroll - getScrollX();
			if (!openLayouts.contains(this)) {
				openLayouts.add(this);
			}
			break;
		default://其他位置，不产生水平移动
			dx = 0;
			break;
		}
		// Duration is half the distance in milliseconds, so a 200 px move takes 100 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2);//产生平滑移动效果
		invalidate();//重新绘制
	}
	@Override
	public void computeScroll() {

		// Returns false once the scroll has finished, which ends the invalidate loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);// 滚动未结束时继续重绘
			invalidate();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			disallowParentIntercept(getParent());
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;// 刚按下时当然不能滑动	
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping) {// 如果当前不能滑动，则判断移动后手指的位置是否满足自身的判断条件
				moveX = ev.getX();
				moveY = ev.getY();
				float dx=moveX-downX;
				float dy=moveY-downY;
				// Compares squared distances to avoid a square root; with a slop of 8, a move of
				// (6, 6) gives 72 > 64 and passes, and because the |dy| > |dx| test is strict, a
				// tie counts as horizontal.
				if(dx*dx+dy*dy>touchSlop*touchSlop){
					if(Math.abs(dy)>Math.abs(dx)){//竖直方向上滑动
						allowParentIntercept(getParent());							
						// 关闭上次打开过的layout
						closeAll();
					}
					else{//视为横向有效滑动事件
						swiping = true;
						// Dragging starts from the point where the swipe was recognised, so the
						// first step does not jump by the slop distance.
						lastX = moveX;
					}
				}				
			}
			break;
		}
		// Always passes the event on, so children still receive it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (swiping) {// 如果可以滑动，则将事件交给自己处理
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View second = getChildAt(1);
		// Requires at least two children.
		maxScroll = second.getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:			
			// Only the direction of the net movement since the press matters; a press at x 300
			// released at x 295 opens the row.
			if (event.getX() - downX < 0) {
				animateToState(STATE_OPEN);
			} else {
				animateToState(STATE_CLOSE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (swiping) {
				moveX = event.getX();
				// A finger moving 30 px left gives dx 30, which increases scrollX before it is
				// clamped.
				int dx = (int) (-(moveX-lastX));
				lastX = moveX;//为下次调用做准备
				int scrollX = getScrollX() + dx;
				if (scrollX < 0) {//超过初始位置
					scrollTo(0, 0);
				}else if (scrollX > maxScroll) {//超过最大位置
					scrollTo(maxScroll, 0);
				}	else {
					scrollTo(scrollX, 0);
				}

			}
			break;
		}
		// Consumes every event so that the later move and up events keep arriving here.
		return true;
	}

}
