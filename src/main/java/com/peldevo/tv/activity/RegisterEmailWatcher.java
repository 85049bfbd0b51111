/*
 * Keeps RegisterActivity's emailValid flag in step with the email field. onTextChanged recomputes
 * the flag on each edit, and afterTextChanged, which runs after it, refreshes the submit button
 * only while the address is valid.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.peldevo.tv.util.StringUtils;

final class RegisterEmailWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterEmailWatcher(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (activity.emailValid)
			activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.emailValid = StringUtils.isValidEmail(activity.emailEdit
				.getText().toString());
	}
}
