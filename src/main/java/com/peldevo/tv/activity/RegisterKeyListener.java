package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

final class RegisterKeyListener implements View.OnKeyListener {
	final RegisterActivity activity;

	RegisterKeyListener(RegisterActivity registeractivity) {
		activity = registeractivity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.passwordEdit.clearFocus();
			if (activity.emailValid && activity.nameValid && activity.passwordValid) {
				activity.submitButton.performClick();
				activity.submitButton.setFocusable(true);
				activity.submitButton.setFocusableInTouchMode(true);
				activity.submitButton.requestFocus();
			} else {
				if (!activity.emailValid) {
					activity.showCustomToast("用户名填写不符合要求");
					activity.emailEdit.setFocusable(true);
					activity.emailEdit.setFocusableInTouchMode(true);
					activity.emailEdit.requestFocus();
				} else if (!activity.passwordValid) {
					activity.showCustomToast("邮箱填写不符合要求");
					activity.nameEdit.setFocusable(true);
					activity.nameEdit.setFocusableInTouchMode(true);
					activity.nameEdit.requestFocus();
				} else if (!activity.nameValid) {
					activity.showCustomToast("密码填写不符合要求");
					activity.passwordEdit.setFocusable(true);
					activity.passwordEdit.setFocusableInTouchMode(true);
					activity.passwordEdit.requestFocus();
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
