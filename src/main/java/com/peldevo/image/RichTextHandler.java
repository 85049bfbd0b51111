/*
 * Puts a loaded bitmap into a RichTextView, makes the view visible and caches the bitmap in
 * memory, but only while the weakly held view still carries this handler's URL as its tag.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.view.View;

import com.peldevo.tv.base.ImageCache;
import com.peldevo.widgets.RichTextView;

import java.lang.ref.WeakReference;

public final class RichTextHandler extends BitmapHandler {
	
	private WeakReference viewRef;
	private String url;
	
	/**
	 * A null view is accepted here, unlike in the ImageView handlers; onBitmapLoaded then finds no
	 * view and does nothing.
	 */
	public RichTextHandler(RichTextView richTextView, String imageUrl) {
		url = imageUrl;
		viewRef = new WeakReference(richTextView);
		// The view is tagged only when it is non-null.
		if (richTextView != null) {
			richTextView.setTag(imageUrl);
		}
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		RichTextView richTextView = (RichTextView) viewRef.get();
		if (null != richTextView) {
			String tag = (String) richTextView.getTag();
			if (null != bitmap) {
				if (null != url && url.equals(tag)) {
					richTextView.setImageBitmap(bitmap);
					richTextView.setVisibility(View.VISIBLE);
					richTextView.setTag(tag);
					ImageCache.getInstance().putInMemory(tag, bitmap);
				}
			}
		}
	}
}
