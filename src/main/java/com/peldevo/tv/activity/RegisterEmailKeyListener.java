package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class RegisterEmailKeyListener implements View.OnKeyListener {
	private final RegisterActivity activity;

	RegisterEmailKeyListener(RegisterActivity registeractivity) {
		activity = registeractivity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key-down moves focus from the email field to the name field; returning true
		// consumes the event.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {// 按下的是enter
			activity.emailEdit.clearFocus();
			activity.nameEdit.requestFocus();
			return true;
		} else
			return false;
	}
}
