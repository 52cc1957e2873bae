/*
 * Supplies images for HTML text shown in a TextView: each image source gets an empty placeholder
 * drawable right away, and Glide fills it in asynchronously. When a download finishes, the bitmap
 * becomes level 1 of the placeholder, its bounds take the bitmap's size, and the text is set again
 * so layout picks up the new size. GIF sources show only their first frame.
 */
package net.ralrivel.project.megrez.widget.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 载入网络图片的加载器
 */
public class HtmlImageGetter implements Html.ImageGetter {

    /**
     * The view whose text is re-set once an image arrives; it is shared by every placeholder this
     * getter returns.
     */
    TextView textView;
    Context context;

    /**
     * 构建网络图片载入器
     */
    public HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {

        // Holds no drawable at its starting level 0 and has zero bounds, so the image takes no
        // space until level 1 is added and selected.
        final LevelListDrawable levelDrawable = new LevelListDrawable();
        // The match is case-sensitive, so "a.GIF" goes to the bitmap branch.
        if (source.endsWith(".gif")) {
            Glide.with(context).load(source).asGif().into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(
                        final GifDrawable resource,
                        final GlideAnimation<? super GifDrawable> transition) {
                    if (null != resource) {
                        try {
                            // Only this still frame is used, so animated GIFs appear static.
                            Bitmap bitmap = resource.getFirstFrame();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            levelDrawable.addLevel(1, 1, drawable);
                            // Bounds must be set before re-setting the text, or the span keeps its
                            // zero size.
                            levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            levelDrawable.setLevel(1);
                            // 重新设置文本，使载入的图片显示出来
                            textView.invalidate();
                            // Re-setting the same text forces a new layout that measures the
                            // placeholder again.
                            textView.setText(textView.getText());
                        } catch (Throwable e) {
                        }
                    }
                }

            });
        } else {
            Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    if (bitmap != null) {
                        try {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            levelDrawable.addLevel(1, 1, drawable);
                            levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            levelDrawable.setLevel(1);
                            // 重新设置文本，使载入的图片显示出来
                            textView.invalidate();
                            textView.setText(textView.getText());
                        } catch (Exception e) {
                        }

                    }
                }
            });
        }
        // Returned before loading completes, so the caller always receives this placeholder, never
        // a loaded image.
        return levelDrawable;
    }
}
