package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginAccountTextWatcher implements TextWatcher {
	private final LoginActivity activity;

	LoginAccountTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String username = activity.usernameField.getText().toString().trim();
		// Whitespace-only text is trimmed to empty and skips checkUsername, so the flags keep their
		// last values.
		if (!("".equals(username))) {
			LoginActivity.checkUsername(activity);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		// The login button is clickable only while both flags are false; the click listener is
		// set again each time.
		if ((!activity.passwordInvalid) && (!activity.usernameInvalid)) {
			activity.loginButton.setClickable(true);
			activity.loginButton.setOnClickListener(activity);
		} else {
			activity.loginButton.setClickable(false);
		}
	}
}
