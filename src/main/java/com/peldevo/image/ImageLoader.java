/*
 * Loads images by URL through one static, lazily built pool of five threads fed by a priority
 * queue. Every public method except downloadToCache goes through submit, which answers
 * memory-cache hits at once and otherwise queues a LoadTask that reads the cache and, unless
 * cache-only, downloads. Display and fetch requests use priority 256 and prefetches use 16, so
 * waiting displays run first. releaseIdle and shutdown empty the queue and may null the executor,
 * which init rebuilds on the next submit.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.peldevo.tv.base.App;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.util.HttpHelper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {
	private static PriorityBlockingQueue taskQueue;
	private static ImageCache cache;
	private static ThreadPoolExecutor executor;
	private static App app;
	
	public synchronized static void init() {
		if (app == null) {
			app = App.getInstance();
		}
		if (taskQueue == null) {
			taskQueue = new PriorityBlockingQueue(10);
		}
		if (cache == null) {
			cache = ImageCache.getInstance();
		}
		if (executor == null) {
			executor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
					taskQueue);
		}
	}

	public static void prefetch(String url) {
		submit(url, null, 16, false);
	}

	public static void display(String url, ImageView imageView) {
		ImageViewHandler handler = new ImageViewHandler(imageView, url);
		submit(url, handler, 256, false);
	}
	
	public static void displayCachedOnly(String url, ImageView imageView) {
		ImageViewHandler handler = new ImageViewHandler(imageView, url);
		submit(url, handler, 256, true);
	}
	
	public static void fetchCachedOnly(String url, ImageCallback callback) {
		submit(url, callback, 256, true);
	}

	public static void fetch(String url, ImageCallback callback) {
		submit(url, callback, 256, false);
	}

	private static synchronized void submit(String url,
			ImageCallback imageCallback, int priority, boolean cacheOnly) {
		if (url != null) {
			init();
			// A memory hit calls onBitmapLoaded directly on the calling thread, not through the
			// handler message; a prefetch has no callback, so it stops here.
			if (cache.isInMemory(url)) {
				if (imageCallback != null) {
					imageCallback.onBitmapLoaded(cache.get(url, true));
				}
			} else {
				try {
					executor.execute(new LoadTask(url, priority, imageCallback,
							cacheOnly));
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void downloadToCache(String url) {
		ImageCache imageCache = ImageCache.getInstance();
		// Downloads on the calling thread, outside the pool, and skips URLs that isCached already
		// reports.
		if (url != null && imageCache.isCached(url) == false) {
			try {
				Bitmap bitmap = HttpHelper.downloadBitmap(url);
				if (bitmap != null) {
					imageCache.saveToDisk(url, bitmap);
				}
			} catch (Throwable t) {
			}
		}
	}

	public static synchronized void releaseIdle() {
		if (taskQueue != null) {
			taskQueue.removeAll(taskQueue);
		}
		// The pool is interrupted and dropped only when more than four tasks are running;
		// otherwise it keeps its threads.
		if (executor != null && executor.getActiveCount() > 4) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public static synchronized void shutdown() {
		if (taskQueue != null) {
			taskQueue.removeAll(taskQueue);
			taskQueue = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (cache != null) {
			cache.clearMemory();
		}
	}
}
