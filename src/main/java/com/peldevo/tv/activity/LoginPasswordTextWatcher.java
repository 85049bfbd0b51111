/*
 * Keeps the login button in step with the password field. While the trimmed text is non-empty,
 * each change re-runs LoginActivity.checkPassword, and after every change the button is clickable
 * only when both passwordInvalid and usernameInvalid are false.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginPasswordTextWatcher implements TextWatcher {
	private final LoginActivity activity;

	LoginPasswordTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String password = activity.passwordField.getText().toString().trim();
		// Whitespace-only text is trimmed to empty and skips checkPassword, so the flags keep their
		// last values.
		if (!("".equals(password))) {
			LoginActivity.checkPassword(activity);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		if ((!activity.passwordInvalid) && (!activity.usernameInvalid)) {
			activity.loginButton.setClickable(true);
			// The activity itself is attached again as the click handler each time the button is
			// enabled.
			activity.loginButton.setOnClickListener(activity);
		} else {
			activity.loginButton.setClickable(false);
		}
	}
}
