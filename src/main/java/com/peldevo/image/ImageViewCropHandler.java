/*
 * Shows a loaded bitmap in a weakly held ImageView with center-crop scaling and caches it in
 * memory, but only while the view's tag still equals this request's URL.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.peldevo.tv.base.ImageCache;

import java.lang.ref.WeakReference;

public final class ImageViewCropHandler extends BitmapHandler {
	
	private WeakReference viewRef;
	private String imageUrl;
	
	public ImageViewCropHandler(ImageView imageView, String url) {
		// Because the tag is set here, a newer request on the same view replaces it, and this
		// older result is then ignored.
		imageView.setTag(url);
		imageUrl = url;
		viewRef = new WeakReference(imageView);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		ImageView imageView = (ImageView) viewRef.get();
		if (null != imageView) {
			String tag = (String) imageView.getTag();
			if (null != bitmap) {
				if (null != imageUrl && imageUrl.equals(tag)) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageCache.getInstance().putInMemory(tag, bitmap);
				}
			}
		}
	}
}
