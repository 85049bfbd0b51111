/*
 * Background thread that empties the image/ folder under the cache directory, which is apart from
 * the image2/ folder ImageCache uses.
 */
package com.peldevo.tv.base;

import android.content.Context;

import com.peldevo.tv.util.FileUtils;

final class ClearImageCacheThread extends Thread {
	final Context context;
	
	ClearImageCacheThread(Context context) {
		this.context = context;
	}

	public final void run() {
		FileUtils.clearDirectory(StoragePaths.getCacheDir(this.context) + "image/");
	}
}
