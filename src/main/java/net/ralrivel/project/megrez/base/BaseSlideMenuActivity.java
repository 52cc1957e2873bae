/*
 * Activity base class that adds a slide-out layer behind the normal content by delegating to a
 * SlidingActivityHelper. The helper is created in onCreate and is then given the later lifecycle
 * steps (post-create, state saving) and every content view, so the other methods here need
 * onCreate to have run first. Views for the hidden layer are attached through the helper, and view
 * lookups fall back to that layer when the main content has no match.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;
import net.ralrivel.project.megrez.widget.slidemenu.activity.SlidingActivityHelper;

/**
 * @ClassName     BaseSlideMenuActivity.java
 * @Description   继承了滑动效果的Activity基类
 */
public class BaseSlideMenuActivity extends BaseActivity {
	/**
	 * Created in onCreate; it is null before then, so calling any delegating method earlier throws
	 * NullPointerException.
	 */
	private SlidingActivityHelper slidingHelper;

    /**
     * 设置界面
     * @param layoutId
     */
    public void setBehindContentLayout(int layoutId) {
        setBehindContentView(getLayoutInflater().inflate(layoutId, null));
    }
	
	/**
	 * 将需要被侧滑出来的界面横向设置到另一个容器中。
	 * @param view
	 * @param layoutParams
	 */
	public void attachBehindView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
		slidingHelper.addBehindView(view, layoutParams);
	}
	
	/**
	 * 获取侧滑菜单
	 * @return
	 */
	public SlideMenu getSlideMenu() {
		return slidingHelper.getSlideMenu();
	}	
	
	public void releaseSlidingHelper() {
		slidingHelper.release();
	}
	
	@Override
	public View findViewById(int id) {
		View v;
		v = super.findViewById(id);
		if (v != null)
			return v;
		// Only reached when the main content has no view with this id, so an id present in both
		// layers resolves to the main content's view.
		return slidingHelper.findViewInBehind(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		slidingHelper.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}
	
	public void setBehindContentView(View v) {
		attachBehindView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setContentView(int id) {
		// Inflating with a null parent drops the layout root's own layout params; the view gets
		// match-parent params from the next overload instead.
		setContentView(getLayoutInflater().inflate(id, null));
	}
	
	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		slidingHelper.setContentView(v, params);
	}
}
