/*
 * Bitmap receiver: loader tasks call deliverBitmap, while memory-cache hits call onBitmapLoaded
 * directly.
 */
package com.peldevo.image;

import android.graphics.Bitmap;

public interface ImageCallback {
	public abstract void deliverBitmap(Bitmap bitmap);

	public abstract void onBitmapLoaded(Bitmap bitmap);
}
