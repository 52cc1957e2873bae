/*
 * Keeps pages and the adapter's titles in step by index. addPage pushes or replaces a level and
 * makes it the only visible page; the others are GONE. An observer on the adapter rebuilds the
 * whole title bar on each change. A tap on an earlier title runs navigateTo, which trims the
 * pages, calls removeTitlesAfter when the adapter implements TitleAdapter, and then notifies the
 * click listener.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级进入的多页视图：上方是导航标题条（由适配器提供，一级一个标题），下方一次显示一页。
 * 第n个标题对应第n页；点击前面的某一级标题，返回到那一页并去掉其后的页和标题。
 * */
public class NavigationPagesView extends LinearLayout {

	/**
	 * 导航标题适配器返回到某一级时去掉其后的标题
	 */
	public interface TitleAdapter {
		void removeTitlesAfter(int position);
	}

	public interface OnNavigationItemClickListener {
		void onNavigationItemClick(View view, int position, long id);
	}

	private HorizontalScrollView titleScroll;
	private LinearLayout titleBar;
	private FrameLayout pageContainer;
	private BaseAdapter navigationAdapter;
	private List<View> pages = new ArrayList<View>();
	private OnNavigationItemClickListener itemClickListener;

	/**
	 * Registered on the current adapter, so both a change and an invalidation rebuild the title
	 * bar.
	 */
	private DataSetObserver titleObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshTitles();
		}

		@Override
		public void onInvalidated() {
			refreshTitles();
		}
	};

	public NavigationPagesView(Context context) {
		this(context, null);
	}

	public NavigationPagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleScroll = new HorizontalScrollView(context);
		titleScroll.setHorizontalScrollBarEnabled(false);
		titleBar = new LinearLayout(context);
		titleBar.setOrientation(HORIZONTAL);
		titleScroll.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(titleScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pageContainer = new FrameLayout(context);
		// Height 0 with weight 1 makes the page area take all the height left under the title bar.
		addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setNavigationAdapter(BaseAdapter adapter) {
		// The old adapter's observer is removed first so it can no longer rebuild this bar.
		if (navigationAdapter != null) {
			navigationAdapter.unregisterDataSetObserver(titleObserver);
		}
		navigationAdapter = adapter;
		if (navigationAdapter != null) {
			navigationAdapter.registerDataSetObserver(titleObserver);
		}
		refreshTitles();
	}

	public BaseAdapter getNavigationAdapter() {
		return navigationAdapter;
	}

	public void setNavigationOnItemClick(OnNavigationItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 在第index页放入页面（已有则替换）并显示它
	 */
	public void addPage(View page, int index) {
		// An index past the end appends instead, so the page lands at the last position, not at
		// index.
		if (index < pages.size()) {
			View old = pages.get(index);
			if (old != page) {
				pageContainer.removeView(old);
				pages.set(index, page);
			}
		} else {
			pages.add(page);
		}
		// A page still attached elsewhere is detached first, since a view can have only one
		// parent.
		if (page.getParent() != pageContainer) {
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			pageContainer.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		showPage(pages.indexOf(page));
	}

	public int getPageCount() {
		return pages.size();
	}

	public List<View> getViewList() {
		// Returns the internal list itself, so changes to it change this view's page bookkeeping
		// without touching the container.
		return pages;
	}

	private void showPage(int index) {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 返回到第position级：去掉其后的页面和标题
	 */
	private void navigateTo(View view, int position) {
		// For position 1 with four pages, pages 3 and 2 are removed, which leaves pages 0 and 1
		// and shows page 1.
		while (pages.size() > position + 1) {
			pageContainer.removeView(pages.remove(pages.size() - 1));
		}
		showPage(position);
		if (navigationAdapter instanceof TitleAdapter) {
			((TitleAdapter) navigationAdapter).removeTitlesAfter(position);
		}
		if (itemClickListener != null) {
			itemClickListener.onNavigationItemClick(view, position, navigationAdapter.getItemId(position));
		}
	}

	private void refreshTitles() {
		titleBar.removeAllViews();
		if (navigationAdapter == null) {
			return;
		}
		final int count = navigationAdapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			final View itemView = navigationAdapter.getView(i, null, titleBar);
			// The last title is the current level and disabled titles are skipped, so neither gets
			// a click listener.
			if (position < count - 1 && navigationAdapter.isEnabled(position)) {
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on a title that has no page at its level is ignored.
						if (position < pages.size()) {
							navigateTo(itemView, position);
						}
					}
				});
			}
			titleBar.addView(itemView);
		}
		// Posted so the scroll runs after the new titles are laid out, which keeps the newest
		// title visible at the right end.
		titleScroll.post(new Runnable() {
			@Override
			public void run() {
				titleScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}
}
