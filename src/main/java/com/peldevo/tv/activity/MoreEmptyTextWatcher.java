/*
 * Text watcher whose three callbacks all have empty bodies, so attaching it reacts to no text
 * change before, during or after an edit.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 该class为空的text watcher
 * 
 */
final class MoreEmptyTextWatcher implements TextWatcher {

	private final MoreActivity activity;

	MoreEmptyTextWatcher(MoreActivity activity) {
		this.activity = activity;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void afterTextChanged(Editable s) {

	}
}
