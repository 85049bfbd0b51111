/*
 * Login screen for a username and password. onCreate wires key listeners, text watchers and the
 * back button. A click on the OK button reads both fields and starts LoginAndSyncTask, first
 * asking for consent when local subscriptions would be merged into the account. checkUsername and
 * checkPassword refresh the two invalid flags.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.login.LoginAndSyncTask;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

/**
 * 用PeldeVo帐号的用户名和密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText usernameField;
	EditText passwordField;
	Button loginButton;
	// 为 true 表示该项填写不符合要求
	boolean usernameInvalid = true;
	/**
	 * Like usernameInvalid, this starts true, so the password counts as invalid until
	 * checkPassword runs.
	 */
	boolean passwordInvalid = true;
	String username;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter);
		GridLayoutHelper.maximizeWindow(this);

		usernameField = (EditText) findViewById(R.id.enter_username);
		passwordField = (EditText) findViewById(R.id.enter_password);
		loginButton = (Button) findViewById(R.id.enter_ok);
		findViewById(R.id.enter_back).setOnClickListener(this);

		usernameField.setOnKeyListener(new LoginAccountKeyListener(this));
		passwordField.setOnKeyListener(new LoginSubmitKeyListener(this));
		usernameField.addTextChangedListener(new LoginAccountTextWatcher(this));
		passwordField.addTextChangedListener(new LoginPasswordTextWatcher(this));
		loginButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_ok:
			// The username is trimmed but the password is kept as typed, so spaces in a password
			// count.
			username = usernameField.getText().toString().trim();
			password = passwordField.getText().toString();
			// 本机第一次登录时，已订阅的频道会并入帐号，先征得同意
			if (!Preferences.getBoolean("peldevo_account_binded", this)
					&& !SectionManager.getInstance(this).isEmpty()) {
				new AlertDialog.Builder(this).setTitle("登录")
						.setMessage("登录后，本机订阅的频道将合并到您的帐号中。")
						.setPositiveButton("登录", new LoginClickListener(this))
						.setNegativeButton("取消", null).show();
			} else {
				// The credentials go through the constructor; the empty array only satisfies
				// execute.
				new LoginAndSyncTask(username, password, this).execute(new String[0]);
			}
			break;
		case R.id.enter_back:
			finish();
			break;
		}
	}

	// 检查用户名
	static void checkUsername(LoginActivity activity) {
		// The flag is the inverse of the helper: it is true when the trimmed name fails
		// hasMinLength.
		activity.usernameInvalid = !StringUtils.hasMinLength(activity.usernameField.getText().toString().trim());
	}

	// 检查密码
	static void checkPassword(LoginActivity activity) {
		// Unlike the username, the password text is checked untrimmed.
		activity.passwordInvalid = !StringUtils.isValidPassword(activity.passwordField.getText().toString());
	}
}
