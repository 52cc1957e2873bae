/*
 * Stacks a TabIndicatorView above a ViewPager and keeps the two in step. The constructors register
 * this view as the listener on both, so a tab change moves the pager and a page swipe moves the
 * tab. Both paths report the final index to the outside listener. The setup methods split a map
 * into tab titles or icons and their pages, kept in matching order, then install a fresh adapter.
 * setIndicateChangeListener has to be called before any page or tab change, because both callbacks
 * use that listener.
 */
package net.ralrivel.project.megrezlib.widget.tabindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 自定义ViewPagerIndicatorView,集成TabIndicatorView,ViewPager,注意ChangeListener
 * @Class: 1.ViewPagerIndicatorView.java
 */
public class ViewPagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener,
		TabIndicatorView.IndicatorChangeListener {

	/**
	 * 声明一个ViewPager对象，声明一个TabIndicator对象
	 */
	private ViewPager viewPager;
	private TabIndicatorView tabIndicator;
	/**
	 * Outside listener that receives the index after each change; the constructors do not set it.
	 */
	private TabIndicatorView.IndicatorChangeListener indicateListener;

	/**
	 * 重写PagerAdapter将组合一起的Views放进Pager中
	 */
	private class TabPagerAdapter extends PagerAdapter {

		/**
		 * 保存Views信息
		 */
		private List<View> views = new ArrayList<View>();

		public TabPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// Views stay in the list after destroyItem removes them, so the same view can be added
			// again later.
			return views.get(position);
		}

	}

	/**
	 * @return 获取ViewPager里面当前所处于的子项下标
	 */
	public int getCurrentIndex() {
		// The index is taken from the tab indicator, not from the pager.
		return tabIndicator.getCurrentIndex();
	}

	/**
	 * 指定TabIndicator中第几项标题(指定下标,填入的文字) 
	 */
	public void setTabText(int index, String text) {
		tabIndicator.setTabTextAt(index, text);
	}

	/**
	 * 指定TabIndicator中第几项加载项状态
	 */
	public void setTabNew(int index, boolean isshow) {
		tabIndicator.setTabNewAt(index, isshow);
	}

	/**
	 * 切换到第index个标签及其页面
	 */
	public void setCurrentTab(int index) {
		tabIndicator.setCurrentTab(index);
	}

	/**
	 * 调用TabIndicator中setupLayout(titles)方法
	 */
	public void setupTabTitles(List<String> titles) {
		tabIndicator.setupLayout(titles);
	}

	/**
	 * 页面切换时同步标签并回调
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Fired when the pager settles on a page after a swipe or a setCurrentItem call; the tab
		// is synced and the index is forwarded.
		tabIndicator.setCurrentTab(arg0, false);
		indicateListener.onIndicate(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 标签切换时同步ViewPager并回调
	 */
	@Override
	public void onIndicate(int index) {
		// When the page will change, onPageSelected already forwards the index, so it is forwarded
		// here only when the page stays the same; this gives exactly one callback per tab
		// selection.
		boolean pageChanged = viewPager.getAdapter() != null && viewPager.getCurrentItem() != index;
		viewPager.setCurrentItem(index, true);
		if (!pageChanged) {
			indicateListener.onIndicate(index);
		}
	}

	/**
	 * 设置此对象在填放TabIndicatorView中控件后然后设定OnPageChangeListener
	 * @param listener
	 */
	public void setIndicateChangeListener(TabIndicatorView.IndicatorChangeListener listener) {
		this.indicateListener = listener;
	}

	/**
	 * 设定布局获取到Tab,指定TabView下面TextNameView(getContext文本(标题)信息,指定View)
	 * 抛出控件。
	 */
	public void setupLayout(Map<String, View> views) {
		// A null or empty map throws before either the tabs or the pager change.
		if (views == null || views.size() == 0) {
			throw new NullPointerException();
		}
		List<String> titles = new ArrayList<String>();
		List<View> viewList = new ArrayList<View>();
		// Titles and views follow the map's iteration order, so tab i always pairs with page i;
		// for {"A": v1, "B": v2} in that order, the titles are [A, B] and the pages are [v1, v2].
		for (Map.Entry<String, View> entry : views.entrySet()) {
			titles.add(entry.getKey());
			viewList.add(entry.getValue());
		}
		tabIndicator.setupLayout(titles);
		// A new adapter replaces any pages from an earlier setup call.
		viewPager.setAdapter(new TabPagerAdapter(viewList));
	}

	/**
	 * Same as setupLayout, but with drawable keys handed to the indicator's setupLayout2.
	 */
	public void setupLayout2(Map<Drawable, View> views) {
		if (views == null || views.size() == 0) {
			throw new NullPointerException();
		}
		List<Drawable> titles = new ArrayList<Drawable>();
		List<View> viewList = new ArrayList<View>();
		for (Map.Entry<Drawable, View> entry : views.entrySet()) {
			titles.add(entry.getKey());
			viewList.add(entry.getValue());
		}
		tabIndicator.setupLayout2(titles);
		viewPager.setAdapter(new TabPagerAdapter(viewList));
	}

	/**
	 * 设定布局获取到Tab,指定TabView下面TextNameView(getContext文本(标题)信息,指定View)
	 * 抛出控件。
	 */
	public void setupLayout3(Map<String, View> views) {
		if (views == null || views.size() == 0) {
			throw new NullPointerException();
		}
		List<String> titles = new ArrayList<String>();
		List<View> viewList = new ArrayList<View>();
		for (Map.Entry<String, View> entry : views.entrySet()) {
			titles.add(entry.getKey());
			viewList.add(entry.getValue());
		}
		// Differs from setupLayout only in calling the indicator's setupLayout3.
		tabIndicator.setupLayout3(titles);
		viewPager.setAdapter(new TabPagerAdapter(viewList));
	}

	/**
	 * 初始化布局,加载item的方法(指定按需加载布局)
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		tabIndicator = new TabIndicatorView(getContext());
		viewPager = new ViewPager(getContext());

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The indicator is added first so that it sits above the pager; the pager fills the
		// remaining height.
		addView(tabIndicator, params);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(viewPager, params);
		// Registering on both sides is what links tab changes and page swipes.
		tabIndicator.setOnIndicateChangeListener(this);
		viewPager.setOnPageChangeListener(this);

	}

	public ViewPagerIndicatorView(Context context) {
		super(context);
		initView();
	}

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

}
