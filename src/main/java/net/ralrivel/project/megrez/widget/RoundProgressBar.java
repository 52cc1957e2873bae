/*
 * Draws a ring, a progress arc that starts at the top, and a centered percentage text. setProgress
 * clamps the target to 0..max, and stepRunnable moves the shown progress toward it by step per
 * frame, posting itself every FRAME_DELAY milliseconds until the two match. onDraw reads progress
 * on each redraw. setNoProgress and onDetachedFromWindow both cancel the animation: the first
 * shows "--" over an empty ring, and the second jumps straight to the target.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比；setProgress(进度, 步长)以步长逐帧增长到目标进度
 */
public class RoundProgressBar extends View {

    /**
     * Milliseconds between animation frames, passed to postDelayed.
     */
    private static final int FRAME_DELAY = 16;

    private Paint paint;
    private RectF arcBounds = new RectF();
    private int roundColor = Color.rgb(0xe5, 0xe5, 0xe5);
    private int progressColor = Color.rgb(0x1e, 0x90, 0xff);
    private int textColor = Color.rgb(0x33, 0x33, 0x33);
    private float roundWidth;
    private float max = 100f;
    private float progress = 0f;      // 当前显示的进度
    private float targetProgress = 0f;
    private float step = 1f;
    private boolean noProgress = false;

    /**
     * Each run moves one step. For example, progress 10, target 15 and step 2 give 12, then 14,
     * then 15 through Math.min. The last step never overshoots, so the loop ends on exact
     * equality.
     */
    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress < targetProgress) {
                progress = Math.min(progress + step, targetProgress);
            } else if (progress > targetProgress) {
                progress = Math.max(progress - step, targetProgress);
            }
            invalidate();
            if (progress != targetProgress) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        // The ring stroke is 6 density-independent pixels converted to pixels with the display
        // density.
        roundWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置进度（0~100），以step为每帧增长量动画到该进度
     */
    public void setProgress(float progress, float step) {
        // Cancelling first keeps a single runnable chain posted, so repeated calls do not stack
        // and speed up the animation.
        removeCallbacks(stepRunnable);
        this.noProgress = false;
        this.targetProgress = Math.max(0f, Math.min(progress, max));
        // A step of zero or less would never reach the target, so the value is shown at once
        // instead.
        if (step <= 0) {
            this.progress = this.targetProgress;
            invalidate();
            return;
        }
        this.step = step;
        post(stepRunnable);
    }

    /**
     * 没有进度信息时显示空圆环
     */
    public void setNoProgress() {
        removeCallbacks(stepRunnable);
        this.noProgress = true;
        this.progress = 0f;
        this.targetProgress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepRunnable);
        // No runnable is left to finish the animation, so jumping to the target makes a reattached
        // view show the final value rather than a half-finished one.
        progress = targetProgress;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke width is subtracted so the stroke stays inside the view bounds.
        float radius = Math.min(centerX, centerY) - roundWidth / 2;
        if (radius <= 0) {
            return;
        }

        // 底部圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 进度圆弧
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setColor(progressColor);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; e.g. progress 25 of
        // max 100 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360 * progress / max, false, paint);

        // 中间文字
        String text = noProgress ? "--" : (int) progress + "%";
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(radius / 2);
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Subtracting the average of ascent (negative) and descent centres the glyphs vertically
        // on centerY, instead of putting the baseline there.
        canvas.drawText(text, centerX - textWidth / 2, centerY - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
