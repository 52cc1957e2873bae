/*
 * Ties an Activity's lifecycle to a SlideMenu. onCreate creates the menu and setContentView
 * records the content view. onPostCreate moves that view into the SlideMenu on the activity
 * window, then restores the open state saved by onSaveInstanceState. addBehindView uses slideMenu
 * directly, so it needs onCreate first. release puts the content view back into the window's
 * content parent in place of the SlideMenu.
 */
package net.ralrivel.project.megrez.widget.slidemenu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;

/**
 * 让Activity带侧滑菜单：onCreate中setContentView和addBehindView，
 * onPostCreate时把内容放进SlideMenu并挂到Activity上
 */
public class SlidingActivityHelper {

    /**
     * Bundle key for the menu's open state.
     */
    private static final String STATE_OPEN = "SlidingActivityHelper.open";

    private Activity activity;
    private SlideMenu slideMenu;
    private View viewAbove;
    /**
     * Set once the content has been attached, so later setContentView calls re-attach at once.
     */
    private boolean postCreated = false;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slideMenu = new SlideMenu(activity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        postCreated = true;
        if (viewAbove != null) {
            slideMenu.attachToActivity(activity, viewAbove);
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_OPEN)) {
            // No animation here, since the view may not be laid out yet; animateTo would also skip
            // the animation in that case.
            slideMenu.showMenu(false);
        } else {
            slideMenu.showContent(false);
        }
    }

    /**
     * 记录内容View；已挂到Activity后再设置内容时重新挂一次
     */
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        viewAbove = v;
        if (postCreated && slideMenu != null) {
            slideMenu.attachToActivity(activity, viewAbove);
        }
    }

    /**
     * 设置侧滑出来的菜单View
     */
    public void addBehindView(View view, ViewGroup.LayoutParams layoutParams) {
        slideMenu.setMenu(view, layoutParams);
    }

    public View findViewInBehind(int id) {
        if (slideMenu != null) {
            // findViewById searches the whole SlideMenu, so it finds views in the content as well
            // as in the menu.
            return slideMenu.findViewById(id);
        }
        return null;
    }

    public SlideMenu getSlideMenu() {
        return slideMenu;
    }

    /**
     * 关闭菜单并把内容放回Activity，不再侧滑
     */
    public void release() {
        if (slideMenu == null) {
            return;
        }
        // Closing without animation brings the layout to openFraction 0 before it is removed.
        slideMenu.showContent(false);
        if (postCreated && viewAbove != null && slideMenu.getParent() instanceof ViewGroup) {
            ViewGroup contentParent = (ViewGroup) slideMenu.getParent();
            // The params the view had inside the content container are reused when it is added
            // back.
            ViewGroup.LayoutParams params = viewAbove.getLayoutParams();
            // The SlideMenu leaves the parent first; the content view is then detached from its
            // container and added straight to that parent.
            contentParent.removeView(slideMenu);
            ((ViewGroup) viewAbove.getParent()).removeView(viewAbove);
            contentParent.addView(viewAbove, params);
        }
        // Reset so setContentView no longer re-attaches to the SlideMenu.
        postCreated = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (slideMenu != null) {
            outState.putBoolean(STATE_OPEN, slideMenu.isMenuShowing());
        }
    }
}
