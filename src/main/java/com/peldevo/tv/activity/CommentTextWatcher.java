/*
 * Keeps the comment activity's submit button enabled only while the edited text is non-empty. The
 * other two callbacks do nothing.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentTextWatcher implements TextWatcher {

	final CommentActivity activity;

	CommentTextWatcher(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		 // Runs after every edit, so emptying the text, including by setText(""), disables submit
		 // again.
		 if (s.length() > 0) {
			 activity.submitButton.setEnabled(true);
		 } else {
			 activity.submitButton.setEnabled(false);
		 }
	}
}
