package com.peldevo.tv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.peldevo.tv.stats.FlurryLogger;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.UiHelper;

public final class LoginOptionsPopup implements View.OnClickListener {
	private RegisterAccountActivity activity;

	public LoginOptionsPopup(RegisterAccountActivity registeractivity) {
		super();
		activity = registeractivity;
		view = View.inflate(activity, 2130903095, null);
		Button button = (Button) view.findViewById(2131230928);
		Button button1 = (Button) view.findViewById(2131230927);
		button.setOnClickListener(this);
		button1.setOnClickListener(this);
		view.findViewById(2131230931).setOnClickListener(this);
		view.findViewById(2131230932).setOnClickListener(this);
		view.findViewById(2131230933).setOnClickListener(this);
	}

	private View view;

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case 2131230928: {
			RegisterAccountActivity registeractivity = activity;
			Intent intent = new Intent();
			intent.setClass(registeractivity, LoginActivity.class);
			registeractivity.startActivityForResult(intent, 1);
			break;
		}
		default:
			break;
		case 2131230927: {
			RegisterAccountActivity registeractivity = activity;
			Intent intent = new Intent();
			intent.setClass(registeractivity, RegisterActivity.class);
			registeractivity.startActivityForResult(intent, 4);
			break;
		}
		case 2131230931:
			FlurryLogger.logEvent("登录方式", "登录", "新浪登录");
			UiHelper.startOAuthForSection(activity, SectionType.SINA);
			break;
		case 2131230932:
			FlurryLogger.logEvent("登录方式", "登录", "QQ登录");
			UiHelper.startOAuthForSection(activity, SectionType.QQ);
			break;
		case 2131230933:
			FlurryLogger.logEvent("登录方式", "登录", "人人登录");
			UiHelper.startOAuthForSection(activity, SectionType.RENREN);
			break;
		}
	}

	public final View getView() {
		return view;
	}
}
