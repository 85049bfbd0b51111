package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class LoginSubmitKeyListener implements android.view.View.OnKeyListener {
	private final LoginActivity activity;

	LoginSubmitKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Enter in the password field submits. The login button is clicked only when both flags are
	 * false; otherwise a toast appears and focus moves to the flagged field, username first.
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {// 按下的是enter
			activity.passwordField.clearFocus();
			if (!activity.passwordInvalid && !activity.usernameInvalid) {
				activity.loginButton.performClick();
				// The button is made focusable after the click so the following requestFocus can
				// land on it.
				activity.loginButton.setFocusable(true);
				activity.loginButton.setFocusableInTouchMode(true);
				activity.loginButton.requestFocus();
			} else if (activity.usernameInvalid) {
				activity.showCustomToast("用户名填写不符合要求");
				activity.usernameField.setFocusable(true);
				activity.usernameField.setFocusableInTouchMode(true);
				activity.usernameField.requestFocus();
			} else if (activity.passwordInvalid) {
				activity.showCustomToast("密码填写不符合要求");
				activity.passwordField.setFocusable(true);
				activity.passwordField.setFocusableInTouchMode(true);
				activity.passwordField.requestFocus();
			}
			return true;
		} else
			return false;
	}
}
