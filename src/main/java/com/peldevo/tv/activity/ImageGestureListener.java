/*
 * Handles gestures on a post image. A confirmed single tap opens the image viewer for the original
 * image, routed through an image proxy, together with the post's share text.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.UiHelper;

final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

	final String imageUrl, shareText;
	final DetailActivity activity;
	ImageGestureListener(String imageUrl, String shareText, DetailActivity activity) {
		this.imageUrl = imageUrl;
		this.shareText = shareText;
		this.activity = activity;
	}

	@Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
		// The image URL is URL-encoded into the proxy query so that its own ? and & do not split
		// the proxy's parameters. The same proxy URL is passed as the only list entry and as the
		// one to show.
		String proxyUrl = "http://proxy.images.example/proxyImg.php?u=" + StringUtils.urlEncode(this.imageUrl) + "&h=1600";
		UiHelper.startImageViewer(shareText, new String[] { proxyUrl }, proxyUrl, activity);
        return true;
    }
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Claims each down event; SimpleOnGestureListener returns false here by default.
		return true;
	}
}
