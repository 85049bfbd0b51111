/*
 * Builds the view of login choices for RegisterAccountActivity and handles its five buttons in one
 * click listener. Login and register open LoginActivity and RegisterActivity for a result, using
 * request codes 1 and 4, which come back to the activity's result callback. The three third-party
 * buttons log an analytics event and call UiHelper.startOAuthForSection with the matching
 * SectionType. The caller places the view returned by getView.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.peldevo.tv.R;
import com.peldevo.tv.stats.FlurryLogger;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.UiHelper;

public final class LoginOptionsPopup implements View.OnClickListener {
	private RegisterAccountActivity activity;

	public LoginOptionsPopup(RegisterAccountActivity registerAccountActivity) {
		super();
		activity = registerAccountActivity;
		view = View.inflate(activity, R.layout.register_enter, null);
		Button loginButton = (Button) view.findViewById(R.id.register_enter_login);
		Button registerButton = (Button) view.findViewById(R.id.register_enter_register);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		view.findViewById(R.id.register_by_sina).setOnClickListener(this);
		view.findViewById(R.id.register_by_qq).setOnClickListener(this);
		view.findViewById(R.id.register_by_renren).setOnClickListener(this);
	}

	private View view;

	@Override
	public final void onClick(View view) {
		// The default branch sits between the cases; case order in a switch does not matter, and
		// any id not listed does nothing.
		switch (view.getId()) {
		case R.id.register_enter_login: {
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 1);
			break;
		}
		default:
			break;
		case R.id.register_enter_register: {
			Intent intent = new Intent();
			intent.setClass(activity, RegisterActivity.class);
			activity.startActivityForResult(intent, 4);
			break;
		}
		case R.id.register_by_sina:
			FlurryLogger.logEvent("登录方式", "登录", "新浪登录");
			UiHelper.startOAuthForSection(activity, SectionType.SINA);
			break;
		case R.id.register_by_qq:
			FlurryLogger.logEvent("登录方式", "登录", "QQ登录");
			UiHelper.startOAuthForSection(activity, SectionType.QQ);
			break;
		case R.id.register_by_renren:
			FlurryLogger.logEvent("登录方式", "登录", "人人登录");
			UiHelper.startOAuthForSection(activity, SectionType.RENREN);
			break;
		}
	}

	public final View getView() {
		return view;
	}
}
