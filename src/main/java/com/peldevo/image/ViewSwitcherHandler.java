/*
 * Puts a loaded bitmap into a weakly held ImageView and flips a ViewSwitcher to its second child,
 * provided the view's tag still equals this handler's URL. Unlike the other view handlers, it does
 * not write to the memory cache.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;

public final class ViewSwitcherHandler extends BitmapHandler {
	
	private WeakReference viewRef;
	private String url;
	/**
	 * Held by a plain reference, unlike the image view.
	 */
	private ViewSwitcher switcher;
	
	public ViewSwitcherHandler(ImageView imageView, String imageUrl,
			ViewSwitcher viewSwitcher) {
		url = imageUrl;
		switcher = viewSwitcher;
		imageView.setTag(imageUrl);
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
					switcher.setDisplayedChild(1);
				}
			}
		}
	}
}
