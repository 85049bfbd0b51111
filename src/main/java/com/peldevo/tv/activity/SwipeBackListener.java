package com.peldevo.tv.activity;

import android.view.MotionEvent;

final class SwipeBackListener extends android.view.GestureDetector.SimpleOnGestureListener {

	SwipeBackListener(AddCustomSectionActivity addCustomSectionActivity) {
		activity = addCustomSectionActivity;
	}

	@Override
	public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
			float f, float f1) {
		// Goes back on a rightward fling of more than 150 px that is wider than it is tall. For
		// example, dx 200 and dy 80 go back. Null events fall through to the default.
		if (motionEvent != null && motionEvent1 != null) {
			int relativeY = (int) Math.abs(motionEvent.getY() - motionEvent1.getY());
			int relativeX = (int) (motionEvent1.getX() - motionEvent.getX());
			if (relativeX > 150 && relativeX > relativeY) {
				activity.onBackPressed();
				return true;
			}
		}
		return super.onFling(motionEvent, motionEvent1, f, f1);
	}

	final AddCustomSectionActivity activity;
}
