/*
 * Caches bitmaps by URL at two levels: a synchronized map of soft references in memory, and JPEG
 * files under the image2/ directory, each named by the MD5 of its URL. get looks in memory first,
 * dropping recycled bitmaps, then falls back to disk and puts what it loads back in memory. The
 * single instance registers with App as a low-memory listener, so release empties the memory level
 * while disk files stay. App.onCreate must have run before first use.
 */
package com.peldevo.tv.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.peldevo.tv.util.FileUtils;
import com.peldevo.tv.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageCache implements LowMemoryListener {
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; isInMemory and get
	 * treat a cleared or recycled one as missing.
	 */
	private Map bitmaps = Collections.synchronizedMap(new HashMap());
	private App app;
	
	private ImageCache() {
		app = App.getInstance();
		app.registerLowMemoryListener(this);
	}
	
	///signgletone start///
	private static ImageCache instance;
	public static synchronized ImageCache getInstance() {
		if(instance == null) {
			instance = new ImageCache();
			String image2dir = StoragePaths.getImage2Dir(instance.app);
			// The image2/ directory is made once, when the instance is first created.
			new File(image2dir).mkdirs();
		}
		return instance;
	}
	///signgletone end///
	
	public final boolean isInMemory(String url) {
		SoftReference reference = (SoftReference)bitmaps.get(url);
		if (reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled())
			return true;
		return false;
	}
	
	public final void clearMemory() {
		bitmaps.clear();
	}
	
	public synchronized final Uri getCachedUri(String url) {
		String fid = StringUtils.md5(url);
		String path = StoragePaths.getImage2Dir(app) + fid;
		File file = new File(path);
		return file.exists()? Uri.fromFile(file) : null;
	}

	public synchronized final String getCachedPath(String url) {
		String fid = StringUtils.md5(url);
		String path = StoragePaths.getImage2Dir(app) + fid;
		File file = new File(path);
		// Unlike isCached, this counts a zero-length file as present.
		return !file.exists()? null : path;
	}
	
	public final Bitmap get(String url, boolean memoryOnly) {
		Bitmap result = null;
		SoftReference reference = (SoftReference)bitmaps.get(url);
		if (reference != null) {
			result = (Bitmap)reference.get();
			if (result != null && result.isRecycled()) {
				result = null; bitmaps.remove(url);
			}
		}
		if (result == null && !memoryOnly) {
			result = loadFromDisk(url);
			if (result != null)
				putInMemory(url, result);
		}
		return result;
	}
	
	public final void putInMemory(String url, Bitmap bitmap) {
		if (bitmap != null) {
			bitmaps.put(url, new SoftReference(bitmap));
		}
	}
	
	public final Bitmap loadFromDisk(String url) {
		File cacheFile = getCacheFile(url);
		if (cacheFile.exists())
			return FileUtils.decodeBitmap(cacheFile);
		return null;
	}
	
	public final void saveToDisk(String url, Bitmap bitmap) {
		if (bitmap != null) {
			File cacheFile = new File(StoragePaths.getImage2Dir(app) + StringUtils.md5(url));
			try {
				BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(cacheFile));
				// JPEG at quality 80. Write errors are only printed, so the caller is never told a
				// save failed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush(); fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void deleteCached(String url) {
		new File(StoragePaths.getImage2Dir(app) + StringUtils.md5(url)).delete();
	}
	
	public final boolean isCached(String url) {
		if (url != null) {
			if (isInMemory(url))
				return true;
			File cacheFile = getCacheFile(url);
			if (cacheFile.exists() && cacheFile.length() != 0)
				return true;
		}
		return false;
	}

	private File getCacheFile(String url) {
		return new File(StoragePaths.getImage2Dir(app) + StringUtils.md5(url));
	}

	@Override
	public void release() {
		clearMemory();
	}
}
