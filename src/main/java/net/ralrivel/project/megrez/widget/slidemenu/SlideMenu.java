/*
 * Places a menu container behind a content container and slides the content right to uncover the
 * menu. One value, openFraction from 0 to 1, drives all of this. positionChildren offsets the
 * content by openFraction times the menu width and the menu by a scaled negative amount,
 * dispatchDraw dims the uncovered strip, and the menu's visibility follows the same value.
 * showMenu and showContent set menuShowing and animate openFraction with a ValueAnimator.
 * Horizontal drags set it directly and settle at the nearer end on release. attachToActivity moves
 * an activity's content view into this layout.
 */
package net.ralrivel.project.megrez.widget.slidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在内容（above）下面，内容滑开后露出菜单。
 * toggle/showMenu/showContent 切换；也可以横向拖动内容打开、关闭。
 */
public class SlideMenu extends ViewGroup {

    private static final int ANIMATION_DURATION = 250;

    private FrameLayout behindContainer;
    private FrameLayout aboveContainer;

    /**
     * Pixels of content still visible at the right edge when the menu is fully open; the menu
     * width is the view width minus this.
     */
    private int behindOffset;
    /**
     * Maximum dimming alpha as a fraction of 255, applied when the menu is just starting to be
     * uncovered.
     */
    private float fadeDegree = 0.33f;
    private boolean fadeEnabled = true;
    /**
     * How far the menu lags behind the content. With 0.33 and a menu width of 300, the closed menu
     * sits at left -99 and moves to 0 as it opens.
     */
    private float behindScrollScale = 0.33f;

    private float openFraction = 0f;// 0：只显示内容，1：菜单完全打开
    /**
     * The intended end state, which can differ from openFraction during an animation or a drag.
     */
    private boolean menuShowing = false;
    private ValueAnimator animator;
    private Paint fadePaint = new Paint();

    private int touchSlop;
    private float downX, downY;
    /**
     * openFraction at ACTION_DOWN, so drag offsets are added to where the gesture started.
     */
    private float downFraction;
    private boolean dragging;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindContainer = new FrameLayout(context);
        aboveContainer = new FrameLayout(context);
        // The menu container is added first, so it draws beneath the content container.
        addView(behindContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden until opened, so the closed menu neither draws nor receives touches.
        behindContainer.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default offset of 60 dp converted to pixels.
        behindOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    /********************************* 设置 *********************************/

    /**
     * 菜单位置：只用到左边（0）
     */
    public void setMode(int mode) {
    }

    /**
     * 菜单打开时内容仍露出的宽度
     */
    public void setBehindOffsetRes(int resId) {
        // requestLayout makes onMeasure give the menu its new width.
        this.behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * 拖动范围：只用到整个内容区（1）
     */
    public void setTouchModeAbove(int touchModeAbove) {
    }

    /**
     * 菜单随内容移动的比例
     */
    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    /********************************* 内容与菜单 *********************************/

    public void setContent(View view, ViewGroup.LayoutParams params) {
        aboveContainer.removeAllViews();
        // A view can have only one parent, so it is detached from any current parent before being
        // added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params == null) {
            // FrameLayout params are used because the container is a FrameLayout.
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        aboveContainer.addView(view, params);
    }

    public void setMenu(View view, ViewGroup.LayoutParams params) {
        behindContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        behindContainer.addView(view, params);
    }

    /**
     * 把内容View从Activity的内容区移到侧滑菜单中，再把侧滑菜单放进内容区
     */
    public void attachToActivity(Activity activity, View content) {
        ViewGroup contentParent = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        // Captured before setContent, so the view keeps its original params inside the content
        // container.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Detaching first allows attachToActivity to be called again, as SlidingActivityHelper
        // does when the content changes.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setContent(content, params);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /********************************* 打开与关闭 *********************************/

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showContent() {
        showContent(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        // Made visible before animating, so the menu shows from the first frame.
        behindContainer.setVisibility(View.VISIBLE);
        animateTo(1f, animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        animateTo(0f, animate);
    }

    private void animateTo(final float target, boolean animate) {
        // Only one animation runs at a time, and a new one starts from the current openFraction.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With no width, no window or no distance to travel, the value is set at once; e.g.
        // showMenu(false) called before layout lands directly on 1.
        if (!animate || getWidth() == 0 || getWindowToken() == null || openFraction == target) {
            setOpenFraction(target);
            return;
        }
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOpenFraction(target);
            }
        });
        animator.start();
    }

    private void setOpenFraction(float fraction) {
        // Clamping keeps drags past either edge inside 0..1; e.g. downFraction 0.8 plus delta 0.5
        // gives 1.
        openFraction = Math.max(0f, Math.min(1f, fraction));
        // The menu hides only when it is fully closed and not meant to be showing, so it stays
        // visible during a closing animation until the value reaches 0.
        if (openFraction == 0f && !menuShowing) {
            behindContainer.setVisibility(View.INVISIBLE);
        } else {
            behindContainer.setVisibility(View.VISIBLE);
        }
        // 有待做的布局时由onLayout摆放：在测量前直接layout会吞掉内容里新加View的布局请求
        if (!isLayoutRequested()) {
            positionChildren();
        }
        invalidate();
    }

    /********************************* 测量与布局 *********************************/

    private int getBehindWidth() {
        // Never negative, so a behindOffset wider than the view gives a zero-width menu.
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for AT_MOST and EXACTLY specs, and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        aboveContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // The menu is measured at the same width that positionChildren lays it out at.
        behindContainer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionChildren();
    }

    private void positionChildren() {
        int width = getWidth();
        int height = getHeight();
        int behindWidth = getBehindWidth();
        // Example: width 1080 and behindOffset 180 give a menu width of 900. At openFraction 0.5
        // the content left is 450, and the menu left is -(0.5*900*0.33), truncated to -148.
        int aboveLeft = (int) (openFraction * behindWidth);
        int behindLeft = (int) (-(1 - openFraction) * behindWidth * behindScrollScale);
        aboveContainer.layout(aboveLeft, 0, aboveLeft + width, height);
        behindContainer.layout(behindLeft, 0, behindLeft + behindWidth, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 菜单未完全打开时按比例变暗
        if (fadeEnabled && behindContainer.getVisibility() == View.VISIBLE && openFraction < 1f) {
            // The rectangle covers only the uncovered strip left of the content, so at fraction 0
            // it has zero width. Alpha falls linearly; e.g. fadeDegree 0.33 at fraction 0.5 gives
            // 42.
            fadePaint.setAlpha((int) (fadeDegree * 255 * (1 - openFraction)));
            canvas.drawRect(0, 0, aboveContainer.getLeft(), getHeight(), fadePaint);
        }
    }

    /********************************* 拖动 *********************************/

    private boolean isInAbove(float x) {
        // Uses the content's current laid-out edges, so the hit area moves with the slide.
        return x >= aboveContainer.getLeft() && x < aboveContainer.getRight();
    }

    private boolean canStartDrag(float x) {
        // When the menu is closed a drag may start anywhere; when it is open, only on the visible
        // content strip.
        return !menuShowing || isInAbove(x);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts here, so onTouchEvent measures its offsets from these
                // values.
                downX = ev.getX();
                downY = ev.getY();
                downFraction = openFraction;
                dragging = false;
                // 菜单打开时点在内容上：由自己处理（关闭菜单）
                if (menuShowing && isInAbove(downX)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move counts only if horizontal movement is beyond the touch slop and larger
                // than the vertical movement.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(downX)) {
                    boolean opening = dx > 0;
                    // Only a drag toward the other state is taken: rightward when closed, leftward
                    // when open. Otherwise the children keep the events.
                    if (opening != menuShowing) {
                        dragging = true;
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
                // Returning true on down keeps the rest of the gesture coming here when no child
                // consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Covers gestures that reached here without interception; on this path direction
                // and vertical movement are not checked.
                if (!dragging && Math.abs(dx) > touchSlop && canStartDrag(downX)) {
                    dragging = true;
                }
                if (dragging && getBehindWidth() > 0) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    // Movement is scaled by the menu width; e.g. a 450 px drag on a 900 px menu
                    // changes openFraction by 0.5.
                    float delta = dx / getBehindWidth();
                    behindContainer.setVisibility(View.VISIBLE);
                    // menuShowing is left as it was during the drag; the release decides the final
                    // state.
                    setOpenFraction(downFraction + delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release settles on the nearer end, and exactly 0.5 closes.
                    if (openFraction > 0.5f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    showContent();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
