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
		String topic = activity.usernameField.getText().toString().trim();
		// Whitespace-only text is trimmed to empty and skips access$500, so the flags keep their
		// last values.
		if (!("".equals(topic))) {
			LoginActivity.access$500(activity);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		// The register button is clickable only while both flags are false; the click listener is
		// set again each time.
		if ((!activity.passwordTyped) && (!activity.usernameTyped)) {
			activity.registerButton.setClickable(true);
			activity.registerButton.setOnClickListener(activity);
		} else {
			activity.registerButton.setClickable(false);
		}
	}
}
