/*
 * Wraps a ListView created in code and acts as its own pull listener. Each pull is forwarded to
 * the PullToRefreshAdapter as a pullState, and the indicator is collapsed right away instead of
 * waiting for loaded data.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 包住一个ListView的拉动刷新视图，把拉动事件转给PullToRefreshAdapter处理
 * （顶部下拉pullState=1，底部上拉pullState=2）
 * */
public class PullToRefreshProxyView extends PullToRefreshRecyclerView implements
		PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener {
	private ListView listView;
	private PullToRefreshAdapter<?> adapter;

	public PullToRefreshProxyView(Context context) {
		this(context, null);
	}

	public PullToRefreshProxyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnHeaderRefreshListener(this);
		setOnFooterRefreshListener(this);
	}

	public void setAdapter(PullToRefreshAdapter<?> adapter) {
		this.adapter = adapter;
		// The adapter receives a reference back to this view before the list starts using it.
		adapter.setProxyView(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onFooterRefresh(PullToRefreshRecyclerView view) {
		// The base class calls the footer listener for a drag down at the list's top, which is why
		// this sends 1.
		dispatchPull(1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshRecyclerView view) {
		dispatchPull(2);
	}

	private void dispatchPull(int pullState) {
		// Nothing is forwarded when there is no adapter, pulling is disabled or the list is empty.
		// onRefreshComplete still runs, so the view never stays in the refreshing state.
		if (adapter != null && adapter.isPullEnabled() && adapter.getCount() > 0) {
			adapter.dispatchPullEvent(pullState, null);
		}
		onRefreshComplete();
	}
}
