/*
 * Loads one image: run looks the URL up in ImageCache, downloads it when it is absent and the task
 * is not cache-only, and hands the result, possibly null, to the callback's deliverBitmap.
 * Downloads are tried only when AppUtils reports a network, and saved bitmaps go to disk under the
 * requested URL.
 */
package com.peldevo.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldevo.tv.base.App;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.StringUtils;

public final class LoadTask implements Comparable, Runnable {

	private ImageCache imageCache;
	private String url;
	private int priority;
	private boolean cacheOnly;
	private ImageCallback callback;
	private Context context;
	
	public final int compareTo(Object anotherObj) {
		// Higher priority sorts first. For 256 against 16, 16 - 256 is negative, so the 256 task
		// compares as smaller and the priority queue takes it first.
		return ((LoadTask) anotherObj).priority - priority >= 0 ? 1 : -1;
	}

	public LoadTask(String url, int priority,
			ImageCallback callback, boolean cacheOnly) {
		this.url = url;
		this.priority = priority;
		this.callback = callback;
		this.cacheOnly = cacheOnly;

		this.context = App.getInstance().getApplicationContext();
		imageCache = ImageCache.getInstance();
	}

	public final void run() {
		// Drops the pool thread to background priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Bitmap bitmap = imageCache.get(url, false);
		if (bitmap == null && !cacheOnly)
			bitmap = loadImage(url);
		if (callback != null) {
			callback.deliverBitmap(bitmap);
		}
		callback = null;
	}

	private Bitmap loadImage(String imageUrl) {
		Bitmap bitmap = null;
		if (AppUtils.isNetworkAvailable(context))
			try {
				bitmap = HttpHelper.downloadBitmap(imageUrl);
				if (bitmap != null)
					imageCache.saveToDisk(imageUrl, bitmap);
			} catch (Throwable t) {
				// Only a failed proxy URL gets a second try at its unwrapped address, and that
				// result is still saved under the proxy URL.
				if (StringUtils.isProxyImage(imageUrl)) {
					bitmap = loadFallback(imageUrl);
				}
			}
		return bitmap;
	}

	private Bitmap loadFallback(String imageUrl) {
		Bitmap bitmap = null;
		try {
			String uri = StringUtils.unwrapProxyUrl(imageUrl);
			bitmap = HttpHelper.downloadBitmap(uri);
			if (bitmap != null)
				imageCache.saveToDisk(imageUrl, bitmap);
		} catch (Throwable t) {
		}
		return bitmap;
	}
}
