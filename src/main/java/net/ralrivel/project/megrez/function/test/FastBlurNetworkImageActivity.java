/*
 * Loads one remote image into both a rounded avatar and a full image view, then blurs the full
 * view's rendered pixels back into itself and shows how many milliseconds the blur took. onCreate
 * finds all views before starting either load, because both callbacks and the pre-draw listener
 * use them. The blur waits for the next pre-draw pass after the drawable is set, so the view is
 * laid out and its drawing cache holds the image at its displayed size.
 */
package net.ralrivel.project.megrez.function.test;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.utils.BitmapBlur;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 测试网络图片模糊化背景，并显示模糊化所用的时间。
 * */
public class FastBlurNetworkImageActivity extends FragmentActivity {
    private ImageView imageView;
    private RoundedImageView avatarView;
    private TextView timeView;
    /**
     * Both the avatar load and the background load use this same address.
     */
    String imageUrl = "http://e.hiphotos.baidu.com/image/pic/item/1b4c510fd9f9d72a5c832b00d12a2834359bbbc3.jpg";

    public void loadBlurredBackground() {
        ImageLoader2.getInstance().displayImage(this, imageUrl, imageView, null,
                new ImageLoader2.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Drawable image, String url, final ImageView imageView) {
                        // On a null image nothing is set and no blur runs, so the time text is
                        // never filled in.
                        if (image != null) {
                            imageView.setImageDrawable(image);
                            // Deferring to pre-draw makes the drawing cache reflect the new
                            // drawable after layout rather than an empty or stale view.
                            imageView.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewTreeObserver.OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            // Removing the listener first makes the blur run once;
                                            // otherwise every redraw caused by the blur would
                                            // trigger another blur.
                                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                                            // The cache captures the view as drawn, scaled to its
                                            // bounds, not the source drawable's full resolution.
                                            imageView.buildDrawingCache();
                                            Bitmap bmp = imageView.getDrawingCache();
                                            // The timing covers only blurIntoView, not the
                                            // download or the cache capture.
                                            long current = System.currentTimeMillis();
                                            BitmapBlur.blurIntoView(FastBlurNetworkImageActivity.this, bmp, imageView);
                                            timeView.setText("模糊化背景使用时间：" + (System.currentTimeMillis() - current) + "ms");
                                            // Returning true lets the current frame go ahead and
                                            // draw.
                                            return true;
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        imageView = (ImageView) findViewById(R.id.picture);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        timeView = (TextView) findViewById(R.id.text_view_time);
        ImageLoader2.getInstance().displayImage(this, imageUrl, avatarView, null, new ImageLoader2.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Drawable image, String url, final ImageView imageView) {
                        if (image != null) {
                            imageView.setImageDrawable(image);
                        }
                    }
                });
        // Called after the views are found, because its callbacks read imageView and timeView.
        loadBlurredBackground();
    }
}
