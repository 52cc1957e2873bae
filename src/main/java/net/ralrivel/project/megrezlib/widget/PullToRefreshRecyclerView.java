/*
 * Wraps one scrollable child between two text indicators laid out just outside its bounds, and
 * reveals them by scrolling itself. Touches go first to an optional outside listener.
 * onInterceptTouchEvent then watches a drag until it passes the touch slop at the list's top or
 * bottom, and onTouchEvent moves the view by half the drag. A release past the indicator height
 * enters the refreshing state and calls a listener. state, pullDirection and downY are shared by
 * these methods, and the view stays refreshing until onRefreshComplete is called.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 可拉动刷新的列表容器，在布局中包住一个RecyclerView（或其它可滚动的View）使用。
 * 列表已在顶部时下拉：回调OnFooterRefreshListener，加载更新的数据插到列表顶部；
 * 列表已在底部时上拉：回调OnHeaderRefreshListener，加载更早的数据追加到列表底部。
 * 加载完成后调用onRefreshComplete()收起提示。
 * 外部用setOnTouchListener设置的监听会收到此区域内的全部触摸事件。
 * */
public class PullToRefreshRecyclerView extends ViewGroup {
	/**
	 * IDLE, then PULLING while a drag is tracked, then REFRESHING from a release past the
	 * threshold until onRefreshComplete.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;

	private static final int PULL_NONE = 0;
	/**
	 * pullDirection holds one of these for the current gesture; it picks which indicator moves and
	 * which listener startRefreshing calls.
	 */
	private static final int PULL_DOWN = 1;// 在顶部往下拉
	private static final int PULL_UP = 2;// 在底部往上拉

	private TextView topView;
	private TextView bottomView;
	private int indicatorHeight;
	private int touchSlop;
	private float downY;
	private int pullDirection = PULL_NONE;
	private int state = STATE_IDLE;
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;
	private OnTouchListener touchListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshRecyclerView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshRecyclerView view);
	}

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp rounded to pixels; it serves as both the indicator height and the release
		// threshold.
		indicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		topView = createIndicator(context);
		bottomView = createIndicator(context);
		resetIndicators();
		// Indicators are added first, so children from layout inflation come after them;
		// getContentView skips them to find the list.
		addView(topView);
		addView(bottomView);
	}

	private TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextColor(Color.GRAY);
		indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
		return indicator;
	}

	private void resetIndicators() {
		topView.setText("下拉刷新");
		bottomView.setText("上拉加载更多");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.footerRefreshListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Kept here instead of being passed to View, and dispatchTouchEvent gives it every event
		// first.
		this.touchListener = listener;
	}

	/**
	 * 给包住的RecyclerView设置适配器
	 */
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Does nothing unless the wrapped child is a RecyclerView.
		View content = getContentView();
		if (content instanceof RecyclerView) {
			((RecyclerView) content).setAdapter(adapter);
		}
	}

	/**
	 * 刷新完成，收起提示
	 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		pullDirection = PULL_NONE;
		resetIndicators();
		scrollTo(0, 0);
	}

	/**
	 * 被包住的列表
	 */
	private View getContentView() {
		// Returns the first child that is not an indicator, or null when only the indicators
		// exist.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != topView && child != bottomView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getContentView();
		int contentWidth = 0;
		int contentHeight = 0;
		if (content != null && content.getVisibility() != GONE) {
			// The content is first measured against the parent's spec to find its wanted size. It
			// is then measured again exactly at the resolved size, so it fills this view.
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			contentWidth = content.getMeasuredWidth();
			contentHeight = content.getMeasuredHeight();
		}
		int width = resolveSize(Math.max(contentWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
		if (content != null && content.getVisibility() != GONE) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
		topView.measure(indicatorWidthSpec, indicatorHeightSpec);
		bottomView.measure(indicatorWidthSpec, indicatorHeightSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View content = getContentView();
		if (content != null && content.getVisibility() != GONE) {
			content.layout(0, 0, width, height);
		}
		// 提示条放在可见区域之外，拉动时滚动出来
		topView.layout(0, -indicatorHeight, width, 0);
		// bottomView sits just below the bottom edge, so a scrollY of +indicatorHeight shows it
		// fully, just as -indicatorHeight shows topView.
		bottomView.layout(0, height, width, height + indicatorHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A listener that returns true consumes the event, so neither interception nor pulling
		// sees it.
		if (touchListener != null && touchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据滑动方向和列表位置判断能否开始拉动
	 */
	private int detectPull(float dy) {
		// Movement within the touch slop, or any movement while refreshing, never starts a pull.
		if (state == STATE_REFRESHING || Math.abs(dy) <= touchSlop) {
			return PULL_NONE;
		}
		// Positive dy means the finger moved down. It counts only when the list is at its top and
		// a footer listener is set.
		if (dy > 0 && footerRefreshListener != null && isContentAtTop()) {
			return PULL_DOWN;
		}
		if (dy < 0 && headerRefreshListener != null && isContentAtBottom()) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			if (state != STATE_REFRESHING) {
				pullDirection = PULL_NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != STATE_REFRESHING) {
				// Until a pull is detected the child gets the events; returning true from then on
				// hands the rest of the gesture to onTouchEvent.
				pullDirection = detectPull(ev.getY() - downY);
				if (pullDirection != PULL_NONE) {
					state = STATE_PULLING;
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on DOWN, when no child took the touch, keeps the later events coming
			// here.
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				return true;
			}
			float dy = event.getY() - downY;
			// Already set when interception started the pull; otherwise it is detected here, for
			// drags that no child consumed.
			if (pullDirection == PULL_NONE) {
				pullDirection = detectPull(dy);
				if (pullDirection == PULL_NONE) {
					return true;
				}
				state = STATE_PULLING;
			}
			// 阻尼：拉动距离的一半
			int offset = (int) (dy / 2);
			// Example at density 2, where indicatorHeight is 100px: a 240px drag down gives offset
			// 120 and scrollY -120, and the release text shows since 120 >= 100.
			if (pullDirection == PULL_DOWN) {
				// Clamping at 0 stops a drag back past the start point from scrolling the wrong
				// way.
				offset = Math.max(offset, 0);
				scrollTo(0, -offset);
				topView.setText(offset >= indicatorHeight ? "松开刷新" : "下拉刷新");
			} else {
				offset = Math.min(offset, 0);
				scrollTo(0, -offset);
				bottomView.setText(-offset >= indicatorHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_PULLING) {
				// Only a real UP past the threshold starts a refresh; a CANCEL or a shorter drag
				// collapses the indicator.
				if (Math.abs(getScrollY()) >= indicatorHeight && event.getAction() == MotionEvent.ACTION_UP) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startRefreshing() {
		// The view stays pinned with the indicator showing and ignores drags until someone calls
		// onRefreshComplete.
		state = STATE_REFRESHING;
		if (pullDirection == PULL_DOWN) {
			scrollTo(0, -indicatorHeight);
			topView.setText("正在刷新...");
			if (footerRefreshListener != null) {
				footerRefreshListener.onFooterRefresh(this);
			}
		} else {
			scrollTo(0, indicatorHeight);
			bottomView.setText("正在加载...");
			if (headerRefreshListener != null) {
				headerRefreshListener.onHeaderRefresh(this);
			}
		}
	}
}
