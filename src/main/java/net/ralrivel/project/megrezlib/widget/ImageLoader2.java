/*
 * Loads remote images into ImageViews through one shared instance: displayImage serves from an
 * LruCache sized in bitmap bytes or hands decoding to a pool of five threads. Decoding reads the
 * image bounds first, picks a power-of-two or multiple-of-eight sample size against the target
 * size, then downloads again to decode. Results return through a Handler bound to the thread that
 * called displayImage, which must have a Looper, and the pending map drops results for views since
 * reassigned to another URL.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
	private static ImageLoader2 instance;
	private LruCache<String, BitmapDrawable> cache;
	/**
	 * Caps concurrent downloads at five; further requests queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * Weak keys let a discarded ImageView drop out of the map; each view maps to the last URL
	 * requested for it.
	 */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private ImageLoader2() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Since sizeOf returns bytes, the cache limit is one eighth of the heap in bytes.
		int cacheSize = maxMemory / 8;
		this.cache = new LruCache(cacheSize) {
			protected int sizeOfDrawable(String key, BitmapDrawable value) {
				// Bytes per row times rows, e.g. a 1000x800 RGB_565 bitmap uses 2000 x 800 =
				// 1,600,000 bytes.
				return value != null && value.getBitmap() != null ? value.getBitmap().getRowBytes() * value.getBitmap().getHeight()
						: 0;
			}
			@Override
			protected int sizeOf(Object arg0, Object arg1) {
				return sizeOfDrawable((String)arg0, (BitmapDrawable)arg1);
			}
		};
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
		final int heightRatio = computeInitialSampleSize(options, reqW, reqH);
		int roundedRatio;
		// Ratios up to 8 round up to a power of two (3 becomes 4), larger ones to a multiple of 8
		// (13 becomes 16).
		if (heightRatio <= 8) {
			roundedRatio = 1;
			while (roundedRatio < heightRatio) {
				roundedRatio <<= 1;
			}
		} else {
			roundedRatio = (heightRatio + 7) / 8 * 8;
		}
		return roundedRatio;
	}
	
	public static InputStream openStream(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) (new URL(url).openConnection());
		int ret = conn.getResponseCode();
		// Any status other than 200 yields null instead of a stream.
		if (ret == 200) {
			InputStream stream = conn.getInputStream();
			return stream;
		}
		return null;
	}
	
	public interface ImageLoadCallback {
		void onImageLoaded(Drawable drawable, String url, ImageView view);
	}

	public static ImageLoader2 getInstance() {
		if (instance == null) {
			instance = new ImageLoader2();
		}
		return instance;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// -1 means no limit; e.g. a 4000x3000 image with a 1080 side and 2,073,600 pixels gives
		// lowerBound 3 and upperBound min(3, 2) = 2, so 3 is returned and rounded to 4.
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		} else if(maxNumOfPixels == -1 && minSideLength == -1){
			return 1;
		} else if(minSideLength == -1){
			return lowerBound;
		}
		return upperBound;
	}

	private static BitmapDrawable decodeSampledBitmap(final Context context, String url, int reqWidth, int reqHeight) {
		InputStream stream = null;
		try {
			stream = openStream(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[100 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// This pass fills only outWidth and outHeight and consumes the stream, so it is
			// reopened below for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			if (stream != null) {
				stream.close();
			}
			// A view not yet laid out reports zero size, so the screen size is the target instead.
			if (reqWidth <= 0 || reqHeight <= 0) {
				reqWidth = context.getResources().getDisplayMetrics().widthPixels;
				reqHeight = context.getResources().getDisplayMetrics().heightPixels;
			}
			options.inSampleSize = calculateInSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
			options.inJustDecodeBounds = false;
			stream = openStream(url);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			if (bitmap == null) {
				return null;
			}
			final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
			return bitmapDrawable;
		} catch (Exception e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
	
	public void displayImage(final Context context, final String url, final ImageView imageView, final Drawable placeholder, final ImageLoadCallback callback) {
		if (imageView != null) {
			// Recorded before anything else so a later call for the same view overrides earlier
			// pending results.
			pending.put(imageView, url);
		}
		if (url == null) {
			// A null URL reports failure synchronously, without touching the view.
			if (callback != null) {
				callback.onImageLoaded(null, url, imageView);
			}
			return;
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Drawable drawable = (Drawable) msg.obj;
				// Drops a result whose view has since been given a different URL.
				if (imageView != null && !url.equals(pending.get(imageView))) {
					return;
				}
				if(drawable == null){
					//保证在显示图片失败的时候也能执行ImageLoadCallback接口
					if(placeholder != null && imageView != null){
						imageView.setImageDrawable(placeholder);
					}
				}else{
					if (imageView != null) {
						if (drawable != null && drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
							imageView.setImageDrawable(drawable);
						} else {
							imageView.setImageDrawable(placeholder);
						}
					}
				}
				if (callback != null) {
					// The callback only receives drawables with positive intrinsic size, otherwise
					// null.
					if (drawable != null && drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
						callback.onImageLoaded(drawable, url, imageView);
					} else {
						callback.onImageLoaded(null, url, imageView);
					}
				}
			}
		};
		Drawable drawable = cache.get(url);
		if (drawable != null) {
			// A cache hit is still delivered through the handler, so the view updates after this
			// call returns.
			handler.sendMessage(handler.obtainMessage(0, drawable));
		} else {
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					Log.d("imageLoader", "loadImage=" + url);
					BitmapDrawable drawable = decodeSampledBitmap(context,
							url, imageView.getWidth(), imageView.getHeight());
					// Failed decodes are not cached, so the next request retries the download.
					if (drawable != null) {
						cache.put(url, drawable);
					}
					Message msg = handler.obtainMessage(0, drawable);
					handler.sendMessage(msg);
				}
			});
		}
	}
}
