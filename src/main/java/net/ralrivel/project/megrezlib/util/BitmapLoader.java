/*
 * Loads a Bitmap from an http(s) URL or a local file path, returning null on empty input or on any
 * failure. loadBitmap picks the source by scheme. Files are decoded twice: first for size only,
 * then at a power-of-two sample size. URLs are fetched with HttpURLConnection and decoded from the
 * response stream.
 */
package net.ralrivel.project.megrezlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步加载位图:本地路径或http(s)网址
 */
public class BitmapLoader {

	/** 本地图片解码后的最大边长,避免大图占用过多内存 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 加载位图,失败时返回null。网址需在非UI线程调用
	 */
	public static Bitmap loadBitmap(String pathOrUrl) {
		if (StringUtils2.isEmpty(pathOrUrl)) {
			return null;
		}
		// The scheme check ignores case, while the original string is what gets opened.
		String lower = pathOrUrl.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return loadFromUrl(pathOrUrl);
		}
		return loadFromFile(pathOrUrl);
	}

	private static Bitmap loadFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or undecodable file leaves the dimensions non-positive, so nothing is decoded.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The sample size doubles until the longer side fits, using integer division; for
		// 4000x3000, 4000/2=2000 is still too big and 4000/4=1000 fits, so it decodes at about
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		// New options clear inJustDecodeBounds, so this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static Bitmap loadFromUrl(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			// Any status other than 200, redirects included, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed before the connection is disconnected, on success and failure
			// alike.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
