/*
 * Account screen holding one child view in account_container: an AccountPanel when AuthUtils
 * reports a login, otherwise the login options. A successful child activity returns the stored
 * account id and rebuilds the container, and a swipe detector sees every touch.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.peldevo.tv.R;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;

/**
 * 帐号页：未登录时给出登录方式，已登录时显示帐号面板
 */
public class RegisterAccountActivity extends BaseActivity {
	private ViewGroup container;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		GridLayoutHelper.maximizeWindow(this);
		container = (ViewGroup) findViewById(R.id.account_container);
		gestureDetector = new GestureDetector(this, new RegisterAccountSwipeListener(this));
		showContent();
	}

	/**
	 * Clearing first keeps exactly one panel, so calling this again after a login swaps the views
	 * rather than stacking them.
	 */
	private void showContent() {
		container.removeAllViews();
		if (AuthUtils.isLoggedIn(this)) {
			container.addView(new AccountPanel(this).getView());
		} else {
			container.addView(new LoginOptionsPopup(this).getView());
		}
	}

	/**
	 * 登录(1)、注册(4)、第三方帐号登录(101)成功后换成帐号面板，并把帐号的频道id返回给调用者
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes aren't checked. Any OK result reports the "peldevo_auth" preference, or
		// null when it is unset; other results leave the screen as it is.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("section_id", Preferences.getStringOr("peldevo_auth", null, this));
			setResult(RESULT_OK, intent);
			showContent();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
