/*
 * Shows a bitmap scaled to fit and centred, with a crop box over it that can be dragged inside the
 * image or resized from its four corners. The box is kept in bitmap coordinates and mapped to the
 * screen through displayMatrix. updateMatrix rebuilds that matrix whenever the bitmap or the view
 * size changes. Touch deltas are divided by scale to turn screen pixels back into bitmap pixels.
 * getCropRect returns the box as whole pixels clipped to the bitmap.
 */
package net.ralrivel.project.megrez.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪视图: 居中完整显示位图,上面有一个可拖动、可拖角缩放的裁剪框
 */
public class CropImageView extends ImageView {

    /**
     * Touch modes: NONE ignores the gesture, MOVE drags the whole box, and RESIZE drags the corner
     * stored in corner.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;

    private Bitmap bitmap;

    /** 裁剪框(位图坐标) */
    private RectF cropRect;

    /** 位图到视图的变换 */
    private Matrix displayMatrix = new Matrix();

    /**
     * Factor from bitmap pixels to view pixels, set by updateMatrix. It is 1 until the view has a
     * size.
     */
    private float scale = 1f;

    private int touchMode = NONE;

    /** 拖动的角: 0左上 1右上 2左下 3右下 */
    private int corner;

    /**
     * Previous touch position in view pixels, so each move applies only the change since the last
     * event.
     */
    private float lastX, lastY;

    private Paint outsidePaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint handlePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect in MATRIX scale type, so the type is set here and
        // again whenever a bitmap is set.
        setScaleType(ScaleType.MATRIX);
        outsidePaint.setColor(0x88000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setAntiAlias(true);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setAntiAlias(true);
    }

    /**
     * 清除图片和裁剪框
     */
    public void clear() {
        bitmap = null;
        cropRect = null;
        touchMode = NONE;
        setImageDrawable(null);
    }

    /**
     * 显示位图;resetCrop为true时裁剪框恢复为居中的默认大小
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetCrop) {
        this.bitmap = bitmap;
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        // If resetCrop is false, an existing box is kept in the old bitmap's coordinates;
        // getCropRect clips it to the new bitmap.
        if (resetCrop || cropRect == null) {
            resetCropRect();
        }
        updateMatrix();
    }

    /**
     * 裁剪框在位图中的区域,没有位图时为null
     */
    public Rect getCropRect() {
        if (bitmap == null || cropRect == null) {
            return null;
        }
        Rect rect = new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right),
                Math.round(cropRect.bottom));
        // Rounding can push an edge one pixel outside the bitmap, and intersect trims it. An empty
        // result falls back to the whole bitmap.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }

    /**
     * The default box is 80% of each side, centred. For example, a 1000x500 bitmap gets left 100,
     * top 50, right 900 and bottom 450.
     */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect = null;
            return;
        }
        float w = bitmap.getWidth() * 0.8f;
        float h = bitmap.getHeight() * 0.8f;
        float left = (bitmap.getWidth() - w) / 2f;
        float top = (bitmap.getHeight() - h) / 2f;
        cropRect = new RectF(left, top, left + w, top + h);
    }

    /**
     * Fits the whole bitmap inside the padded area using the smaller of the two ratios, and
     * centres the leftover space. For example, a 1000x500 bitmap in a 500x500 area with no padding
     * gives scale 0.5, dx 0 and dy 125. Before layout the size is 0, so scale stays 1 until
     * onSizeChanged calls this again.
     */
    private void updateMatrix() {
        displayMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap != null && viewWidth > 0 && viewHeight > 0) {
            scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
            float dx = getPaddingLeft() + (viewWidth - bitmap.getWidth() * scale) / 2f;
            float dy = getPaddingTop() + (viewHeight - bitmap.getHeight() * scale) / 2f;
            displayMatrix.setScale(scale, scale);
            displayMatrix.postTranslate(dx, dy);
        } else {
            scale = 1f;
        }
        setImageMatrix(displayMatrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private RectF cropRectOnView() {
        RectF rect = new RectF();
        displayMatrix.mapRect(rect, cropRect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect == null) {
            return;
        }
        // The image rectangle in view pixels bounds the dimmed bands, so nothing outside the
        // bitmap is darkened.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(image);
        RectF crop = cropRectOnView();
        // 裁剪框外变暗
        canvas.drawRect(image.left, image.top, image.right, crop.top, outsidePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, outsidePaint);
        // The side bands span only between the box's top and bottom, so they don't overlap the top
        // and bottom bands.
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, outsidePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, outsidePaint);
        canvas.drawRect(crop, borderPaint);
        float radius = 5 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(crop.left, crop.top, radius, handlePaint);
        canvas.drawCircle(crop.right, crop.top, radius, handlePaint);
        canvas.drawCircle(crop.left, crop.bottom, radius, handlePaint);
        canvas.drawCircle(crop.right, crop.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The mode is chosen once on touch down and kept for the whole gesture.
                touchMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Stops a scrolling parent from taking over the gesture while the box is being
                // dragged.
                if (touchMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch outside the box and its corners gives up the rest of
                // the gesture.
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != NONE) {
                    // For example, at scale 0.5 a 10 px finger move shifts the box by 20 bitmap
                    // px.
                    float dx = (x - lastX) / scale;
                    float dy = (y - lastY) / scale;
                    if (touchMode == MOVE) {
                        moveBy(dx, dy);
                    } else {
                        resizeBy(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int hitTest(float x, float y) {
        RectF crop = cropRectOnView();
        // A corner is hit within 24 dp on each axis. Corners are checked before the inside, so a
        // touch near a corner resizes rather than moves. When corners overlap on a small box, the
        // lower index wins.
        float slop = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom},
                {crop.right, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
                corner = i;
                return RESIZE;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void moveBy(float dx, float dy) {
        // Clamps the shift so the box stays inside the bitmap. For example, with left at 100, a
        // shift of -150 becomes -100 and the box stops at the edge.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeBy(float dx, float dy) {
        // The minimum side is 32 bitmap px, or the bitmap's smaller side if that is less.
        float min = Math.min(32f, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        if (corner == 0 || corner == 2) {
            // Each corner moves only its own two edges, kept inside the bitmap and at least min
            // from the opposite edge. For example, left 100, right 120 and dx 50 give left 88.
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
        } else {
            cropRect.right = Math.min(bitmap.getWidth(), Math.max(cropRect.right + dx, cropRect.left + min));
        }
        if (corner == 0 || corner == 1) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
        } else {
            cropRect.bottom = Math.min(bitmap.getHeight(), Math.max(cropRect.bottom + dy, cropRect.top + min));
        }
    }
}
