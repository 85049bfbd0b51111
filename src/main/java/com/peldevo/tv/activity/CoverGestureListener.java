/*
 * Lets a leftward swipe on the cover page enter the home screen, but only once the enter button is
 * visible.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {

	final CoverPageActivity activity;
	
	CoverGestureListener(CoverPageActivity coverActivity) {
		this.activity = coverActivity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			// A start x minus end x above 50 pixels is a swipe to the left: 300 to 200 gives 100
			// and enters home. A rightward swipe gives a negative value and is ignored. The button
			// becomes visible only when CoverInitTask finishes.
			if (e1.getX() - e2.getX() > 50 && activity.enterButton.getVisibility() == View.VISIBLE) {
				activity.enterHome();
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
