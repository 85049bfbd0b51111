/*
 * Puts a loaded bitmap into an ImageView, makes the view visible and caches the bitmap in memory,
 * provided the view has not been collected and its tag still matches this handler's URL.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.peldevo.tv.base.ImageCache;

import java.lang.ref.WeakReference;

public final class ImageViewHandler extends BitmapHandler {
	protected String url;
	private WeakReference viewRef;

	public ImageViewHandler(ImageView imageView, String imageUrl) {
		url = imageUrl;
		imageView.setTag(imageUrl);
		// The weak reference lets a discarded view be collected while its load is pending.
		viewRef = new WeakReference(imageView);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		ImageView imageView = (ImageView) viewRef.get();
		if (null != imageView) {
			String tag = (String) imageView.getTag();
			if (null != bitmap) {
				if (null != url && url.equals(tag)) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					ImageCache.getInstance().putInMemory(tag, bitmap);
				}
			}
		}
	}
}
