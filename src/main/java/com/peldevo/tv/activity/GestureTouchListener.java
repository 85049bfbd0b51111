/*
 * Forwards every touch on a view to one GestureDetector, and reports the event consumed exactly
 * when the detector's onTouchEvent returns true.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener 
{

	GestureTouchListener(final GestureDetector gestureDetector)
	{
		this.gestureDetector = gestureDetector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		return gestureDetector.onTouchEvent(motionEvent);
	}

	final GestureDetector gestureDetector;
}
