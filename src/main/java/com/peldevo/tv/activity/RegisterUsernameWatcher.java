package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.peldevo.tv.util.StringUtils;

final class RegisterUsernameWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterUsernameWatcher(RegisterActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (activity.usernameValid)
			activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		activity.usernameValid = StringUtils.hasMinLength(activity.usernameEdit
				.getText().toString());
	}
}
