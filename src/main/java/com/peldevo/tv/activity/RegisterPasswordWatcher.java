package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.peldevo.tv.util.StringUtils;

final class RegisterPasswordWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterPasswordWatcher(RegisterActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		activity.passwordValid = StringUtils.isValidUsername(activity.passwordEdit
				.getText().toString());
	}
}
