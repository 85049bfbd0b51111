package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按下enter会跳到下一个输入框
 */
final class RegisterEmailKeyListener implements View.OnKeyListener {
	private final RegisterActivity activity;

	RegisterEmailKeyListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key-down moves focus from the email field to the password field; other keys pass
		// through.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {// 按下的是enter
			activity.emailEdit.clearFocus();
			activity.passwordEdit.requestFocus();
			return true;
		} else
			return false;
	}
}
