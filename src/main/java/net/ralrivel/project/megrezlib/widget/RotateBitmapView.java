/*
 * An ImageView that spins its image endlessly about its centre while it is attached to a window.
 * Attaching calls startRotation and detaching calls stopRotation. The rotating flag keeps a second
 * start from replacing a running animation.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 不停旋转显示图片的ImageView（加载中图标），显示时自动开始旋转
 * */
public class RotateBitmapView extends ImageView {
	private static final long ROTATE_DURATION = 1000;
	private RotateAnimation rotation;
	private boolean rotating;

	public RotateBitmapView(Context context) {
		super(context);
	}

	public RotateBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始旋转
	 */
	public void startRotation() {
		// A repeated start, such as an explicit call after onAttachedToWindow, leaves the running
		// animation untouched.
		if (rotating) {
			return;
		}
		// The image turns from 0 to 360 degrees around the view's own centre (0.5 of its width and
		// height), one turn per ROTATE_DURATION ms at constant speed.
		rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(ROTATE_DURATION);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		rotating = true;
		startAnimation(rotation);
	}

	/**
	 * 停止旋转
	 */
	public void stopRotation() {
		rotating = false;
		if (rotation != null) {
			rotation.cancel();
			rotation = null;
		}
		clearAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRotation();
		super.onDetachedFromWindow();
	}
}
