/*
 * Treats a mostly horizontal, left-to-right fling as Back on the activity and consumes it.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MoreSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final MoreActivity activity;

	MoreSwipeListener(MoreActivity activity) {
		this.activity = activity;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			int deltaY = (int) Math.abs(e1.getY() - e2.getY());
			int deltaX = (int) (e2.getX() - e1.getX());
			// Needs more than 150 px of rightward travel that also exceeds the vertical travel: x
			// from 100 to 300 with y moving 40 gives 200 and triggers, while leftward flings give
			// a negative deltaX.
			if (deltaX > 150 && deltaX > deltaY) {
				activity.onBackPressed();
				return true;
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
