/*
 * Treats a rightward fling as a back gesture for AddCustomSectionActivity by calling its
 * onBackPressed.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {

	SwipeBackListener(AddCustomSectionActivity addCustomSectionActivity) {
		activity = addCustomSectionActivity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			int deltaY = (int) Math.abs(e1.getY() - e2.getY());
			int deltaX = (int) (e2.getX() - e1.getX());
			// Example: moving from x=100 to x=300 with 40px vertical drift gives deltaX 200, above
			// 150 and 40, so it goes back; a leftward fling gives negative deltaX and never does.
			if (deltaX > 150 && deltaX > deltaY) {
				activity.onBackPressed();
				return true;
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	final AddCustomSectionActivity activity;
}
