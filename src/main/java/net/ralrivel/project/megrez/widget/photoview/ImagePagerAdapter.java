package net.ralrivel.project.megrez.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览的ViewPager适配器：每页一个可缩放的PhotoView，图片为网址或本地路径
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;
    /**
     * Starts at -1 so the first setPrimaryItem call, for position 0, counts as a change and is
     * reported.
     */
    private int currentPosition = -1;
    private OnPageSelectedListener onPageSelectedListener;

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the PhotoView itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // The placeholder stays when the string is null or a local file cannot be decoded.
        photoView.setImageResource(R.mipmap.placeholder_img);
        String image = images.get(position);
        if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
            Drawable placeholder = context.getResources().getDrawable(R.mipmap.placeholder_img);
            ImageLoader2.getInstance().displayImage(context, image, photoView, placeholder, null);
        } else if (image != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode only fills in the width and height
            // that calculateInSampleSize reads. The second pass then decodes the pixels at the
            // resulting sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, options);
            options.inSampleSize = ImageLoader2.calculateInSampleSize(options, 1024, 1024 * 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(image, options);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            }
        }
        // The view must be added to the container here, and destroyItem removes the same object.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager can call setPrimaryItem several times for the same page, so comparing with
        // currentPosition keeps the listener from firing twice for it.
        if (position != currentPosition) {
            currentPosition = position;
            if (onPageSelectedListener != null) {
                onPageSelectedListener.onPageSelected(position);
            }
        }
    }
}
