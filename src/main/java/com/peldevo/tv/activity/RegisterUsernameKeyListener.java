package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class RegisterUsernameKeyListener implements View.OnKeyListener {
	private final RegisterActivity activity;

	RegisterUsernameKeyListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key-down moves focus from the username field to the email field; returning true
		// consumes the event.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {// 按下的是enter
			activity.usernameEdit.clearFocus();
			activity.emailEdit.requestFocus();
			return true;
		} else
			return false;
	}
}
