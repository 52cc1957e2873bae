/*
 * Serves images for Html.fromHtml text: a URL already in the soft-reference cache is returned at
 * once, otherwise a PlaceholderDrawable is returned immediately and an ImageDownloadTask fetches
 * the image in the background. The task scales the image to fit a 4:3 box from getDisplayBounds,
 * then on the UI thread stores it in the placeholder's placeholder field, caches it by URL and
 * invalidates and grows the TextView set through setTextView. The context must be an Activity,
 * because getDisplayBounds casts it.
 */
package net.ralrivel.project.megrezlib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import net.ralrivel.project.megrezlib.R;

/**
 * 用于获取网络图片，用于TextView中的setHtml
 * */
public class HtmlImageGetter implements Html.ImageGetter {
	/**
	 * Soft references let the system reclaim images under memory pressure, so an entry may exist
	 * yet hold null.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	private Context context;
	private TextView textView;
	private boolean shrinkImages;
	
	public HtmlImageGetter(Context context) {
		this(context, false);
	}
	
	public HtmlImageGetter(Context context, boolean shrinkImages) {
		this.context = context;
		this.shrinkImages = shrinkImages;
	}
	
	/**
	 * Keeps the display's longer side and derives the other as three quarters of it, e.g. a
	 * 1080x1920 portrait screen gives a 1440x1920 box and 1920x1080 landscape gives 1920x1440.
	 */
	public Rect getDisplayBounds() {
		WindowManager wm = ((Activity)context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width >= height) {
			height = width * 3 / 4;
		} else {
			width = height * 3 / 4;
		}
		return new Rect(0, 0, width, height);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String url) {
		Drawable drawable;
		// A hit only counts while the soft reference is alive; a cleared entry falls through to a
		// fresh download.
		if (drawableCache.containsKey(url)) {
			drawable = drawableCache.get(url).get();
			if(drawable != null) {
				return drawable;
			}
		}
		PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(context);
		drawable = placeholderDrawable;
		placeholderDrawable.placeholder = context.getResources().getDrawable(R.mipmap.placeholder_img);
		if(textView != null) {
			textView.invalidate();
		}
		// A second request for the same URL before the first finishes starts another download.
		new ImageDownloadTask(placeholderDrawable).execute(new String[]{url});
		return drawable;
	}

	public class ImageDownloadTask extends AsyncTask {
		String url;
		PlaceholderDrawable placeholder;

		public ImageDownloadTask(PlaceholderDrawable placeholder) {
			this.placeholder = placeholder;
		}

		public Drawable downloadDrawable(String url) {
			Drawable d = null;
			try {
				InputStream is = new URL(url).openStream();
				d = Drawable.createFromStream(is, "");
				if (d == null) {
					return null;
				}
			} catch (Exception ex) {
				// Any exception while opening or decoding leaves d null, so showDrawable then does
				// nothing.
				return d;
			}
			Rect displayBounds = getDisplayBounds();
			int width = displayBounds.width();
			int height = displayBounds.height();
			double widthScale = (double) d.getIntrinsicWidth() / width;
			double heightScale = (double) d.getIntrinsicHeight() / height;
			// The larger ratio wins so both sides fit, and clamping to 1 means images are never
			// enlarged; e.g. 2880x1000 in a 1440x1920 box gives scale 2 and bounds 1440x500.
			double scale = widthScale > heightScale ? widthScale : heightScale;
			if (scale < 1) {
				scale = 1;
			}
			if (shrinkImages) {
				int scaledWidth = (int) (d.getIntrinsicWidth() / scale);
				int scaledHeight = (int) (d.getIntrinsicHeight() / scale);
				// A small image whose limiting side is under a fifth of the box is tripled, e.g.
				// 200x100 in 1440x1920 gets scale 1, 200 < 288, so bounds 600x300; equal ratios
				// never triple.
				if ((widthScale > heightScale && scaledWidth < (width / 5)) || (widthScale < heightScale && scaledHeight < (height / 5))) {
					d.setBounds(0, 0, scaledWidth * 3, scaledHeight * 3);
				} else {
					d.setBounds(0, 0, scaledWidth, scaledHeight);
				}
			} else {
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / scale), (int) (d.getIntrinsicHeight() / scale));
			}
			return d;
		}

		protected Drawable fetchDrawable(String... data) {
			// The URL is kept in the field so showDrawable can use it as the cache key.
			url = data[0];
			return downloadDrawable(url);
		}

		/**
		 * 作用：如果在TextView里面有图片，下载到了后，把该图片的占位符的图片换成下载下来的图片
		 * */
		protected void showDrawable(Drawable drawable) {
			if (drawable != null) {
				this.placeholder.placeholder = drawable;
				HtmlImageGetter.this.drawableCache.put(url, new SoftReference<Drawable>(drawable));
				if (textView != null) {
					textView.invalidate();
					// Adds the image's intrinsic height, not its scaled bounds, to the view's
					// current height.
					textView.setHeight(textView.getHeight() + drawable.getIntrinsicHeight());
					textView.setEllipsize(null);
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchDrawable((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDrawable((Drawable) result);
		}
	}
}
