/*
 * Recomputes RegisterActivity's passwordValid flag on each edit of the password field. Unlike the
 * email and username watchers, it refreshes the submit button after every change, valid or not;
 * onTextChanged runs before afterTextChanged, so the refresh sees the new flag.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.peldevo.tv.util.StringUtils;

final class RegisterPasswordWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterPasswordWatcher(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.passwordValid = StringUtils.isValidPassword(activity.passwordEdit
				.getText().toString());
	}
}
