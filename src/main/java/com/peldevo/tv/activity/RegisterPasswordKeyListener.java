/*
 * Handles Enter on the registration password field. When all three fields are valid, it clicks
 * submit. Otherwise it toasts the first invalid field, checked in the order username, email,
 * password, and moves focus there.
 */
package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class RegisterPasswordKeyListener implements View.OnKeyListener {
	final RegisterActivity activity;

	RegisterPasswordKeyListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.passwordEdit.clearFocus();
			if (activity.usernameValid && activity.passwordValid && activity.emailValid) {
				activity.submitButton.performClick();
				// Focusability is turned on after the click so that requestFocus can land on the
				// button.
				activity.submitButton.setFocusable(true);
				activity.submitButton.setFocusableInTouchMode(true);
				activity.submitButton.requestFocus();
			} else {
				if (!activity.usernameValid) {
					activity.showCustomToast("用户名填写不符合要求");
					activity.usernameEdit.setFocusable(true);
					activity.usernameEdit.setFocusableInTouchMode(true);
					activity.usernameEdit.requestFocus();
				} else if (!activity.emailValid) {
					activity.showCustomToast("邮箱填写不符合要求");
					activity.emailEdit.setFocusable(true);
					activity.emailEdit.setFocusableInTouchMode(true);
					activity.emailEdit.requestFocus();
				} else if (!activity.passwordValid) {
					activity.showCustomToast("密码填写不符合要求");
					activity.passwordEdit.setFocusable(true);
					activity.passwordEdit.setFocusableInTouchMode(true);
					activity.passwordEdit.requestFocus();
				}
			}
			// Both branches consume the key-down Enter; other keys and the key-up event pass on.
			return true;
		} else {
			return false;
		}
	}
}
