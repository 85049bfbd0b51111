/*
 * Sends a rightward fling to the register activity's Back handling when it travels more than 150
 * px horizontally and further than vertically, for example x from 0 to 200 with y moving 50. The
 * default false result leaves the event unconsumed.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RegisterAccountSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final RegisterAccountActivity activity;

	RegisterAccountSwipeListener(RegisterAccountActivity activity) {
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
