/*
 * RelativeLayout that shows a pulsing ripple made of stacked circles. On construction it takes
 * colour, radius, duration, count and scale from defaults or XML attributes, adds rippleCount
 * circle views centred in the layout, and gives each three endlessly repeating animators (scaleX,
 * scaleY, alpha) staggered by rippleDuration / rippleCount. All animators sit in one AnimatorSet
 * that startAnimation and stopAnimation drive, and the circles stay invisible until the first
 * start.
 */
package net.ralrivel.project.megrez.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.ralrivel.project.megrez.R;

public class RippleLayout extends RelativeLayout {

	private static final int DEFAULT_COLOR = Color.rgb(0x33, 0x99, 0xCC);

	/**
	 * One params object is shared by every circle, so all ripples get the same size and centred
	 * placement.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Shared by every circle's onDraw, so all rings use one colour.
	 */
	private Paint paint;
	private AnimatorSet animatorSet;
	private ArrayList<Animator> animatorList;
	private int rippleColor;
	private float rippleInset;
	private float rippleRadius;
	private int rippleDuration;
	/**
	 * Start and stop state is tracked here instead of being asked of the AnimatorSet; only
	 * startAnimation and stopAnimation change it.
	 */
	private boolean animationRunning = false;
	private int rippleCount;
	private int rippleDelay;
	private float rippleScale;

	public RippleLayout(Context context) {
		super(context);
		init(context, null);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Initializes member variables and sets up the ripple views.
	 *
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		rippleColor = DEFAULT_COLOR;
		rippleInset = 0;
		rippleRadius = 60;
		rippleDuration = 2000;
		rippleCount = 4;
		rippleScale = 4.0f;
		animatorSet = new AnimatorSet();
		animatorList = new ArrayList<Animator>();
		paint = new Paint();

		// In the layout editor only the defaults are set and no circles are added, so the preview
		// shows just the declared children.
		if (isInEditMode()) {
			return;
		}

		// Only the XML constructors pass attrs; the one-argument constructor keeps the defaults
		// above.
		if (null != attrs) {
			readAttributes(context, attrs);
		}

		// Order matters: the layout params need inset and radius, and setupRipples needs
		// layoutParams, rippleCount and rippleDuration.
		initPaint();
		initLayoutParams();
		setupRipples();
	}

	private void addRippleAnimators(RippleCircleView rippleCircle, int index) {
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, "scaleX", new float[]{1.0f, rippleScale});
		scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
		// Every animator of circle index starts index * rippleDelay later; with 2000 ms and 4
		// circles the starts are 0, 500, 1000 and 1500 ms, so the rings stay evenly spaced.
		scaleXAnimator.setStartDelay(rippleDelay * index);
		scaleXAnimator.setDuration(rippleDuration);
		animatorList.add(scaleXAnimator);

		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, "scaleY", new float[]{1.0f, rippleScale});
		scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
		scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		scaleYAnimator.setStartDelay(rippleDelay * index);
		scaleYAnimator.setDuration(rippleDuration);
		animatorList.add(scaleYAnimator);

		// Fades from opaque to transparent over the same duration as the scaling, so each ring
		// disappears as it reaches rippleScale times its size.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, "alpha", new float[]{1.0f, 0f});
		alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
		alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		alphaAnimator.setDuration(rippleDuration);
		alphaAnimator.setStartDelay(rippleDelay * index);
		animatorList.add(alphaAnimator);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// The indices 0 to 5 are positions in the RippleLayout styleable array; recycle releases
		// the array once all six values are read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);

		rippleColor = typedArray.getColor(0, DEFAULT_COLOR);
		rippleInset = typedArray.getDimension(1, 0f);
		rippleRadius = typedArray.getDimension(2, 60f);
		rippleDuration = typedArray.getInt(3, 2000);
		rippleCount = typedArray.getInt(4, 4);
		rippleScale = typedArray.getFloat(5, 4.0f);

		typedArray.recycle();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		rippleInset = 0.0f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
	}

	private void initLayoutParams() {
		// With the default radius 60 and inset 0, each circle view is 120 by 120 pixels.
		int size = (int) (2.0f * (rippleInset + rippleRadius));
		layoutParams = new LayoutParams(size, size);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
	}

	private void computeDelay() {
		// Integer division, so 2000 ms over 3 circles gives 666 ms; a rippleCount of 0 from the
		// attributes would throw ArithmeticException here.
		rippleDelay = rippleDuration / rippleCount;
	}

	/**
	 * Adds RippleCircleView as the children of this layout view and prepares
	 * corresponding animations.
	 */
	private void setupRipples() {
		computeDelay();
		initAnimatorSet();

		for (int i = 0; i < rippleCount; i++) {
			RippleCircleView rippleCircle = new RippleCircleView(getContext());
			addView(rippleCircle, layoutParams);
			addRippleAnimators(rippleCircle, i);
		}

		// All animators play together; the stagger comes only from their start delays.
		animatorSet.playTogether(animatorList);
	}

	private void initAnimatorSet() {
		// The set's duration is applied to every child animator and matches the per-animator
		// setting.
		animatorSet.setDuration(rippleDuration);
		animatorSet.setInterpolator(
				new AccelerateDecelerateInterpolator());
	}

	private void showCircles() {
		int count = this.getChildCount();
		View child;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child instanceof RippleCircleView) {
				// Circles are created INVISIBLE and shown here; stopAnimation does not hide them
				// again.
				child.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Starts the animation of ripples.
	 */
	public void startAnimation() {
		if (!isAnimating()) {
			showCircles();
			// The flag guard keeps a second call from restarting a set that is already running.
			animatorSet.start();
			animationRunning = true;
		}
	}

	/**
	 * Stops the animation of ripples.
	 */
	public void stopAnimation() {
		if (isAnimating()) {
			animatorSet.end();
			animationRunning = false;
		}
	}

	/**
	 * Returns whether the animation of ripples is running.
	 *
	 * @return
	 */
	public boolean isAnimating() {
		return animationRunning;
	}

	/**
	 * Inner class to provide circle view to form ripple.
	 */
	private class RippleCircleView extends View {

		public RippleCircleView(Context context) {
			super(context);
			this.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int mWidth = this.getWidth();
			int mHeight = this.getHeight();

			// The smaller side bounds the circle and cx = cy centres it in the top-left square; a
			// 120 by 120 view gives centre (60, 60) and radius 60 minus rippleInset.
			int cx = Math.min(mWidth, mHeight) / 2;
			int cy = cx;

			canvas.drawCircle(cx, cy, (cx - rippleInset), paint);
		}
	}

}
