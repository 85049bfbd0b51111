/*
 * Runs the activity's search when Enter is released on the watched view, returning false for every
 * key so the view still handles each event itself.
 */
package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class AddCustomSectionKeyListener implements View.OnKeyListener {

	private final AddCustomSectionActivity activity;

	AddCustomSectionKeyListener(AddCustomSectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {
			activity.search();
		}

		return false;
	}
}
