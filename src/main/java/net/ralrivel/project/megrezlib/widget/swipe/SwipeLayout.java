/*
 * Keeps one horizontal offset, surfaceOffset, and lays the surface and bottom views out from it on
 * every layout pass and every drag step. onInterceptTouchEvent claims a gesture once it moves past
 * touch slop, mostly sideways. onTouchEvent then moves the surface by each step's delta, and on
 * release snaps it fully open or shut. setSurfaceOffset is the one place where the offset is
 * clamped to the bottom view's measured width, and it relays out at once.
 */
package net.ralrivel.project.megrezlib.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 侧滑露出底层按钮的布局。
 * 最后一个子View是表层（内容），它前面的一个子View是底层（如删除按钮）；
 * 从dragEdge一侧拖动表层露出底层，showMode决定底层是跟着表层拉出（PullOut）还是固定在下面（LayDown）。
 * */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;
	private int touchSlop;
	private float downX, downY, lastX;
	private boolean swiping;
	/**
	 * setSurfaceOffset keeps this within [-dragDistance, 0] for Right and within [0, dragDistance]
	 * for Left.
	 */
	private int surfaceOffset;// 表层水平偏移，Right时为负，Left时为正

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		// The offset is reset because an offset for one edge has the wrong sign for the other.
		surfaceOffset = 0;
		requestLayout();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
		requestLayout();
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		// The width comes from the last measure pass, so before the first measure this is 0 and a
		// drag cannot move the surface.
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getWidth();
		int height = getHeight();
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (surface == null) {
			return;
		}
		surface.layout(surfaceOffset, 0, surfaceOffset + width, height);
		if (bottomView != null) {
			int bottomWidth = bottomView.getMeasuredWidth();
			int l;
			if (dragEdge == DragEdge.Right) {
				// Example for Right, width 300, bottom width 80: at offset -80, PullOut places the
				// bottom at 220..300, just behind the surface's edge, and at offset 0 it sits at
				// 300, out of sight. LayDown keeps it at 220..300 at every offset.
				l = showMode == ShowMode.PullOut ? width + surfaceOffset : width - bottomWidth;
			} else {
				l = showMode == ShowMode.PullOut ? surfaceOffset - bottomWidth : 0;
			}
			bottomView.layout(l, 0, l + bottomWidth, height);
		}
	}

	private void setSurfaceOffset(int offset) {
		int distance = getDragDistance();
		if (dragEdge == DragEdge.Right) {
			// Example: for Right with a bottom width of 80, an offset of -120 becomes -80 and an
			// offset of 15 becomes 0.
			offset = Math.max(-distance, Math.min(0, offset));
		} else {
			offset = Math.min(distance, Math.max(0, offset));
		}
		surfaceOffset = offset;
		layoutChildren();
		invalidate();
	}

	private boolean isOpen() {
		return surfaceOffset != 0;
	}

	private void open() {
		setSurfaceOffset(dragEdge == DragEdge.Right ? -getDragDistance() : getDragDistance());
	}

	private void close() {
		setSurfaceOffset(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// 打开状态下点击表层先收起
			if (isOpen()) {
				View surface = getSurfaceView();
				if (surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()) {
					// Taking the down event sends the rest of the gesture to onTouchEvent, which
					// on a release without swiping closes the layout. A tap on an open surface
					// therefore shuts it instead of reaching the surface's children.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// The gesture is claimed only when a bottom view exists and the move from the down
			// point passes touchSlop and is more horizontal than vertical. lastX is reset so the
			// distance already covered is not applied as a jump.
			if (getBottomView() != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				lastX = ev.getX();
				// This stops ancestors from intercepting the rest of this gesture while the
				// surface is dragged.
				disallowParentIntercept(getParent());
				return true;
			}
			break;
		}
		return false;
	}

	private void disallowParentIntercept(ViewParent parent) {
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// This path is reached when this layout received the down event itself because no
			// child took it, so touch slop must be checked here as well.
			if (!swiping && Math.abs(event.getX() - downX) > touchSlop) {
				swiping = true;
				disallowParentIntercept(getParent());
			}
			if (swiping) {
				setSurfaceOffset(surfaceOffset + (int) (event.getX() - lastX));
				lastX = event.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				// 拉出超过一半则打开，否则收起
				if (Math.abs(surfaceOffset) * 2 > getDragDistance()) {
					open();
				} else {
					close();
				}
			} else if (isOpen()) {
				close();
			}
			swiping = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
