/*
 * An ImageView that draws its image clipped to a circle centred in the padded content area. It
 * reuses one Path and one RectF on every draw. Without a drawable, or at zero width or height, it
 * draws unclipped.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示图片的ImageView（用于头像）
 * */
public class RoundedImageView extends ImageView {
	private Path clipPath = new Path();
	private RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// 以较短边为直径裁剪成圆形
		float radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2f;
		// Example: a 100x60 view with padding 10 on every side has an 80x40 content area, so the
		// radius is 20 and the centre is (50, 30).
		float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		clipPath.reset();
		clipPath.addOval(bounds, Path.Direction.CW);
		// Saving the canvas and then restoring it to that count keeps the circular clip from
		// reaching anything drawn after this view's onDraw.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
