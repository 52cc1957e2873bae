/*
 * A row of tabs built from titles, drawables or ready-made views, tracking one selected index and
 * reporting changes to an optional listener. The setup methods inflate one item per entry and pass
 * them to setupTabLayout, which fills the inner tab_host container and makes this view each tab's
 * touch listener. Touches and setCurrentTab only change currentIndex and queue an empty message on
 * updateHandler, an IndicatorHandler; nothing is restyled synchronously on that path.
 * refreshSelection and refreshLines restyle every tab and call the listener. initView must run
 * before any of this, and both constructors call it.
 */
package net.ralrivel.project.megrezlib.widget.tabindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.ralrivel.project.megrezlib.R;

/**
 * @Description: 自定义TabIndicatorView
 * @Class: 1.TabIndicatorView.java
 */
public class TabIndicatorView extends LinearLayout implements View.OnTouchListener {

	/*************************************** 定义成员变量 ***********************************************************/


	/**
	 * 保存所有TabView
	 */
	private List<View> tabViews = new Vector<View>();

	/**
	 * 定义TabView数量
	 */
	private int tabCount = 0;

	/**
	 * 定义TabIndicatorsView
	 */
	private LinearLayout tabHost;

	/**
	 * 定义IndicatorChangeListener
	 */
	public interface IndicatorChangeListener {
		/**
		 * 监听index改变
		 * @param index
		 */
		public void onIndicate(int index);
	}

	/**
	 * 定义IndicatorChangeListener监听器
	 */
	private IndicatorChangeListener indicateListener;

	/**
	 * 用于接受更新TabIndicatorView的消息Handler
	 */
	private Handler updateHandler;

	/**
	 * TabIndicatorView当前索引
	 */
	private int currentIndex = 0;

	/**
	 * 用于防止在初始化TabIndicator的时候不会触发事件
	 */
	private boolean notified = false;
	
	/**
	 * Only setupLayout2 sets this, and no method in this class sets it back to false.
	 */
	private boolean drawableMode = false;

	/*************************************** 相关set和get方法 ***********************************************************/

	/**
	 * @return 是否为图片形式的标题
	 */
	public boolean isDrawableMode() {
		return drawableMode;
	}
	
	/**
	 * 返回当前下标
	 * @return
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 初始化TabIndicatorView,通过currentIndex信息去影响界面
	 */
	public void setCurrentTab(int index) {
		// Equivalent to setCurrentTab(index, true), so the listener is called on the next refresh.
		setCurrentTab(index, true);
	}

	/**
	 * 初始化TabIndicatorView,通过currentIndex信息去影响界面
	 * @param index  设置加载项
	 * @param isSelected 刷新时是否回调监听器
	 */
	public void setCurrentTab(int index, boolean isSelected) {
		// With isSelected false and a listener attached, the next refresh skips the callback for
		// this tab once. The index must lie in 0..tabCount-1, because onTouch later calls
		// tabViews.get(currentIndex).
		this.notified = isSelected;
		this.currentIndex = index;
		notifyUpdate();
	}

	/**
	 * 给TabViews中的每项设置OnTouchListener监听器,然后处理Touch事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Compares by identity. A touch on another tab selects it and returns false, so the event
		// is not consumed and the view's other handling still runs; touches on the current tab are
		// consumed. onTouch sees every MotionEvent, so the index changes on the first event of a
		// gesture, and the rest of that gesture lands on what is now the current tab.
		if (tabViews.get(currentIndex) != v) {
			setCurrentIndex(v);
			notifyUpdate();
			return false;
		}
		return true;
	}

	/**
	 * 为这个Tab加上一个改变监听器
	 * @see IndicatorChangeListener
	 * @param listener   加载项
	 */
	public void setOnIndicateChangeListener(IndicatorChangeListener listener) {
		// Null is rejected with NullPointerException, so a listener cannot be cleared once set.
		if (listener == null) {
			throw new NullPointerException();
		}
		this.indicateListener = listener;
	}

	/**
	 * 制作TabLayout布局
	 * @param titles 名称数组
	 */
	public void setupLayout(String[] titles) {
		// An empty array also throws NullPointerException, the same as null, as in every setup
		// method.
		if (titles == null || titles.length == 0) {
			throw new NullPointerException();
		}
		setupLayout(Arrays.asList(titles));
	}

	/**
	 * 修改布局,通过传入的titles List文件对布局进行填充
	 * @see setupTabLayout(List<View> views)
	 * @param titles  集合,定义标题的List
	 */
	public void setupLayout(List<String> titles) {
		if (titles == null || titles.size() == 0) {
			throw new NullPointerException();
		}
		// This local count shadows the field; the field tabCount is only updated inside
		// setupTabLayout.
		int tabCount = titles.size();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < tabCount; i++) {
			// Inflated with a null parent, so the item's own root layout params are dropped and
			// replaced by those setupTabLayout passes to addView.
			View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_item, null);
			TextView title = (TextView) tabView.findViewById(R.id.indicator_text);
			title.setText(titles.get(i));
			views.add(tabView);
		}
		setupTabLayout(views);
	}

	/**
	 * 设置标题（图片形式）、null对象异常处理
	 * @param listdrawable
	 */
	@SuppressLint("NewApi")
	public void setupLayout2(List<Drawable> listdrawable) {
		if (listdrawable == null || listdrawable.size() == 0) {
			throw new NullPointerException();
		}
		int tabCount = listdrawable.size();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < tabCount; i++) {
			View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_item2, null);
			ImageView title = (ImageView) tabView.findViewById(R.id.indicator_img);
			// setBackground is an API 16 call, which is what the NewApi suppression on this method
			// covers.
			title.setBackground(listdrawable.get(i));
			views.add(tabView);
		}
		setupTabLayout(views);
		drawableMode = true;
	}

	/**
	 * 
	 * 修改布局，用于题目选项
	 * @param titles 集合
	 */
	public void setupLayout3(List<String> titles) {
		if (titles == null || titles.size() == 0) {
			throw new NullPointerException();
		}
		int tabCount = titles.size();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < tabCount; i++) {
			// Same as setupLayout(List) but uses the tab_indicator_item3 item layout.
			View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_item3, null);
			TextView title = (TextView) tabView.findViewById(R.id.indicator_text);
			title.setText(titles.get(i));
			views.add(tabView);
		}
		setupTabLayout(views);
	}

	/**
	 * 布置TabLayout
	 * @param views
	 */
	public void setupTabLayout(List<View> views) {
		if (views == null || views.size() == 0) {
			throw new NullPointerException();
		}
		// Old tabs are cleared from both the list and the container, so repeated calls replace the
		// tabs rather than append. currentIndex is kept as it is and must still be valid for the
		// new count.
		tabViews.clear();
		tabHost.removeAllViews();

		tabCount = views.size();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.CENTER_VERTICAL;
		// Every tab gets the same weight, so they split the spare space equally: with 4 tabs each
		// gets 0.25. The float cast matters, because integer 1/4 would be 0.
		params.weight = (float) 1 / tabCount;

		for (int i = 0; i < tabCount; i++) {
			View tabView = views.get(i);
			tabHost.addView(tabView, params);
			// This registration is what routes taps into onTouch and setCurrentIndex.
			tabView.setOnTouchListener(this);
			tabViews.add(tabView);
		}

		notifyUpdate();
	}

	/*************************************** 所有私有自定义方法 ***********************************************************/

	/**
	 * 设置文本内容样式
	 * @param tabView
	 * @param text
	 */
	private void setTabText(View tabView, String text) {
		TextView tv = (TextView) tabView.findViewById(R.id.indicator_text);
		tv.setText(text);
	}

	/**
	 *  设置颜色样式
	 * @param tabView
	 * @param isSelected
	 */
	private void applyTabColor(View tabView, boolean isSelected) {
		// Expects indicator_text and bottom_line in the item layout; otherwise findViewById
		// returns null. A selected tab has both its text and its line in the frame color.
		View bottomLineView = tabView.findViewById(R.id.bottom_line);
		TextView indicatorTextView = (TextView) tabView.findViewById(R.id.indicator_text);
		Resources resources = getContext().getResources();
		if (isSelected) {
			indicatorTextView.setTextColor(resources.getColor(R.color.frame));
			bottomLineView.setBackgroundColor(resources.getColor(R.color.frame));
		} else {
			indicatorTextView.setTextColor(resources.getColor(R.color.title));
			bottomLineView.setBackgroundColor(resources.getColor(R.color.line_default));
		}
	}

	/**
	 * 
	 * 设置样式的角标
	 * @param tabView
	 * @param isshow
	 * @param isClicked
	 */
	private void setTabNewIndicator(View tabView, boolean isshow, boolean isClicked) {
		View indicator_new = tabView.findViewById(R.id.indicator_new);
		// The badge shows only when isshow is true and isClicked is false. INVISIBLE keeps its
		// space, so the tab does not shift.
		if (isshow && !isClicked) {
			indicator_new.setVisibility(View.VISIBLE);
		} else {
			indicator_new.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 通过选择改变线条位置与可视情况
	 * @param tabView
	 * @param isClicked
	 */
	private void updateTabSelection(View tabView, boolean isClicked) {
		View bottomLineView = tabView.findViewById(R.id.bottom_line);
		// Also sets the view's selected state, so selector drawables in the item follow the
		// current tab.
		if (isClicked) {
			tabView.setSelected(true);
			bottomLineView.setVisibility(View.VISIBLE);
		} else {
			tabView.setSelected(false);
			bottomLineView.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		// Inflated with this as root, so the layout's views become children of this view; tab_host
		// inside it receives the tabs.
		LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_layout, this);
		tabHost = (LinearLayout) this.findViewById(R.id.tab_host);
		updateHandler = new IndicatorHandler(this);
	}

	/**
	 *  通过Handler发送空的Message对象
	 */
	private void notifyUpdate() {
		// Only queues a message with what 0 and returns, so several calls in a row queue several
		// messages.
		updateHandler.sendEmptyMessage(0);
	}

	/**
	 * 根据TabView对象获取当前下标,最主要应该通过传入TabView对象然后遍历TabViews操作指定TabView对象
	 * @param view  加载项
	 */
	private void setCurrentIndex(View view) {
		// Scans by identity; if no tab matches, currentIndex stays unchanged.
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabViews.get(i);
			if (view == tabView) {
				currentIndex = i;
			}
		}
	}

	/**
	 * 首先获取到通过Touch事件当前控件的下标以及一些相关的操作
	 * 重新刷新布局并且回调
	 */
	protected void refreshSelection() {
		// Colors every tab, marking only currentIndex as selected. With a listener set, a false
		// notified flag swallows one callback: after setCurrentTab(2, false) this pass colors tab
		// 2, flips notified to true and skips onIndicate, and the next pass calls onIndicate(2).
		// The flag starts false, and refreshLines shares it, so whichever runs first consumes the
		// skip.
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabViews.get(i);
			if (i == currentIndex) {
				applyTabColor(tabView, true);
				if (indicateListener != null) {
					if (!notified) {
						notified = true;
						continue;
					} else {
						indicateListener.onIndicate(i);
					}
				}
			} else {
				applyTabColor(tabView, false);
			}
		}
	}

	/**
	 * 首先获取到通过Touch事件当前控件的下标以及一些相关的操作
	 * @param index  加载项(加载位置)
	 * @param text   加载项(加载文本)
	 */
	protected void setTabTextAt(int index, String text) {
		// An index outside 0..tabCount-1 matches no position, so nothing changes.
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabViews.get(i);
			if (i == index) {
				setTabText(tabView, text);
			}
		}
	}

	/**
	 * 首先获取到通过Touch事件当前控件的下标以及一些相关的操作
	 * 设置当前角标(index角标)
	 * @param index  加载项(加载位置)
	 * @param isShow 为true时不展示该项角标
	 */
	protected void setTabNewAt(int index, boolean isShow) {
		// Only the badge at index can show, and only when isShow is false; every other badge is
		// hidden. For example, setTabNewAt(1, false) shows tab 1's badge, and setTabNewAt(1, true)
		// hides them all.
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabViews.get(i);
			if (i == index) {
				setTabNewIndicator(tabView, true, isShow);
			} else {
				setTabNewIndicator(tabView, false, true);
			}
		}
	}

	/**
	 * 根据控件改变布局
	 * @see updateTabSelection(tabView,true);
	 */
	protected void refreshLines() {
		// Same selection and listener logic as refreshSelection, but it toggles the bottom line
		// and the selected state instead of colors.
		for (int i = 0; i < tabCount; i++) {
			View tabView = tabViews.get(i);
			if (i == currentIndex) {
				updateTabSelection(tabView, true);
				if (indicateListener != null) {
					if (!notified) {
						notified = true;
						continue;
					} else {
						indicateListener.onIndicate(i);
					}
				}
			} else {
				updateTabSelection(tabView, false);
			}
		}
	}

	/*************************************** 所有构造方法 ***********************************************************/

	public TabIndicatorView(Context context) {
		super(context);
		initView();
	}

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

}
