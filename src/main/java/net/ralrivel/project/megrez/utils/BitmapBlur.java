/*
 * Blurs a bitmap and shows it on a view. The source is first drawn scaled down by eight into a
 * small ARGB bitmap. Three rounds of horizontal plus vertical box blur then run on it in place,
 * which approximates a Gaussian blur cheaply. Last, the small bitmap is stretched back to the
 * view, as an ImageView image or as a background.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 位图模糊化(缩小后做多次盒式模糊,近似高斯模糊)
 */
public class BitmapBlur {

    /** 缩小倍数,越大越快越模糊 */
    private static final float SCALE_FACTOR = 8f;

    /** 模糊半径(缩小后的像素) */
    private static final int RADIUS = 3;

    /**
     * 把位图模糊后显示到view上: ImageView显示为图片,其它view设为背景
     */
    public static void blurIntoView(Context context, Bitmap source, View view) {
        if (source == null || source.isRecycled() || view == null) {
            return;
        }
        // Before layout the view reports zero size, so the source size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : source.getWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : source.getHeight();
        // Example: a 1080x600 view gives 135x75. Math.max keeps each side at least 1, because
        // createBitmap rejects zero sizes.
        int scaledWidth = Math.max(1, (int) (width / SCALE_FACTOR));
        int scaledHeight = Math.max(1, (int) (height / SCALE_FACTOR));

        Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Maps the whole source onto the small bitmap, even if this changes the aspect ratio. The
        // filter flag smooths the downscale.
        canvas.scale((float) scaledWidth / source.getWidth(), (float) scaledHeight / source.getHeight());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        blur(overlay, RADIUS);

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // FIT_XY stretches the small bitmap to fill the view, and the upscaling softens it
            // further.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(overlay);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), overlay));
        }
    }

    /**
     * 原地模糊: 横向、纵向各做三次盒式模糊
     */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size buffers are used. Each round blurs pixels into temp horizontally, then
        // temp back into pixels vertically, so the result always ends in pixels.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // In the horizontal pass a line is a row; in the vertical pass it is a column. Indices are
        // row-major, y*w+x.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so count shrinks there. With radius 3, i=0
                // averages 4 pixels and interior pixels average 7.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha from sign-extending. Each channel is summed
                    // separately; the largest sum, 7*255, fits easily.
                    a += (p >>> 24) & 0xFF;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average before the ARGB int is packed
                // again.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
