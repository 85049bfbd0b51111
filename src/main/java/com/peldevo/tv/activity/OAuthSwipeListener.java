/*
 * Calls the OAuth activity's Back handling for a left-to-right fling of more than 150 px that
 * beats its vertical travel. It then returns the default onFling result, false, so the fling stays
 * unconsumed either way.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class OAuthSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final OAuthActivity activity;

	OAuthSwipeListener(OAuthActivity activity) {
		super();
		this.activity = activity;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			int deltaY = (int) Math.abs(e1.getY() - e2.getY());
			int deltaX = (int) (e2.getX() - e1.getX());
			if (deltaX > 150 && deltaX > deltaY) {
				activity.onBackPressed();
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
