/*
 * Moves focus from the username field to the password field when Enter goes down, consuming that
 * event; key-up and every other key pass through unhandled.
 */
package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class LoginAccountKeyListener implements View.OnKeyListener {
	private final LoginActivity activity;

	LoginAccountKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {// 按下的是enter
			activity.usernameField.clearFocus();
			activity.passwordField.requestFocus();
			return true;
		} else
			return false;
	}
}
