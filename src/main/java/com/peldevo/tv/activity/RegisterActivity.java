/*
 * Runs the registration screen, where the user fills in three text fields by keyboard or by speech
 * recognition, picks an avatar image and submits. Each field has its own key listener and text
 * watcher, and updateSubmitButton lets the submit button work only while usernameValid, emailValid
 * and passwordValid are all true. The speech buttons set speechTarget before the recognizer dialog
 * opens, and onResults then writes the recognized text into the field that speechTarget names.
 * Images returned for request code 1 (camera capture) or 2 (gallery pick) are decoded by
 * AvatarDecodeTask.
 */
package com.peldevo.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.peldevo.tv.R;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, RecognizerDialogListener {
	// 头像来源选项
	private int choiceArrayId = R.array.new_bulb_choice;

	Button submitButton;
	private Button cancelButton;
	ImageView avatarView;
	EditText usernameEdit;
	EditText emailEdit;
	EditText passwordEdit;

	TextView tipText;

	/**
	 * Filled from the three edit fields when submit is clicked, just before RegisterTask starts.
	 */
	String usernameText;
	String emailText;
	String passwordText;

	/**
	 * Created once in onCreate and reused by every speech button.
	 */
	private RecognizerDialog speechDialog;
	byte[] avatarData = null;
	private Uri imageUri = null;
	/**
	 * All three flags start false, and updateSubmitButton is the only method here that reads them;
	 * submission needs each one true.
	 */
	boolean usernameValid = false;
	boolean passwordValid = false;
	boolean emailValid = false;
	Dialog dialog = null;
	// 语音输入的目标: 1 用户名, 2 邮箱, 3 密码
	private int speechTarget = 1;

	// 三项输入都有效时才允许提交
	final void updateSubmitButton() {
		// onCreate registers no click listener on submitButton, so a submit click reaches onClick
		// only after all three flags have been true together at least once.
		if (usernameValid && emailValid && passwordValid) {
			submitButton.setClickable(true);
			submitButton.setOnClickListener(this);
		} else {
			submitButton.setClickable(false);
		}
	}

	// 从本地相册选择头像
	final void selectLocalPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 2 sends the result to the gallery branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, null), 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 充满窗口
		GridLayoutHelper.maximizeWindow(this);

		// 语音识别
		speechDialog = new RecognizerDialog(this, "appid="
				+ getString(R.string.speech_appkey));
		// With this activity as listener, recognition results arrive in onResults and the end of a
		// session in onEnd.
		speechDialog.setListener(this);

		tipText = (TextView) findViewById(R.id.login_tip_text);

		submitButton = (Button) findViewById(R.id.register_submit);
		cancelButton = (Button) findViewById(R.id.register_cancel);
		cancelButton.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.avatar);
		avatarView.setOnClickListener(this);

		findViewById(R.id.email_speech).setOnClickListener(this);
		findViewById(R.id.name_speech).setOnClickListener(this);
		findViewById(R.id.password_speech).setOnClickListener(this);
		findViewById(R.id.show_password).setOnClickListener(this);

		// usernameEdit is bound to the register_email_edit view and emailEdit to
		// register_name_edit; onFocusChange and applyTheme work with these view ids.
		usernameEdit = (EditText) findViewById(R.id.register_email_edit);
		emailEdit = (EditText) findViewById(R.id.register_name_edit);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);

		// The key listeners and text watchers are built with this activity, so they can reach its
		// fields and methods.
		usernameEdit.setOnKeyListener(new RegisterUsernameKeyListener(this));
		emailEdit.setOnKeyListener(new RegisterEmailKeyListener(this));
		passwordEdit.setOnKeyListener(new RegisterPasswordKeyListener(this));

		usernameEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		usernameEdit.addTextChangedListener(new RegisterUsernameWatcher(this));
		emailEdit.addTextChangedListener(new RegisterEmailWatcher(this));
		passwordEdit.addTextChangedListener(new RegisterPasswordWatcher(this));
		usernameEdit.setOnClickListener(this);
		emailEdit.setOnClickListener(this);
		passwordEdit.setOnClickListener(this);
	}

	private void showSpeechDialog() {
		// The engine and a 16 kHz sample rate are set again before each show, on the one shared
		// dialog.
		speechDialog.setEngine("vsearch", null, null);
		speechDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		speechDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_submit:
			// Flurry 统计
			com.flurry.android.FlurryAgent.logEvent("注册鲜果");
			// The texts are copied into fields before the task starts, so it works on the values
			// from the moment of the click.
			usernameText = usernameEdit.getText().toString();
			emailText = emailEdit.getText().toString();
			passwordText = passwordEdit.getText().toString();
			new RegisterTask(this).execute();
			break;

		case R.id.register_cancel:
			finish();
			break;

		case R.id.avatar:
			new AlertDialog.Builder(this).setTitle(R.string.avatar_dialog_title)
					.setItems(choiceArrayId, new RegisterAvatarDialogListener(this)).show();
			break;

		case R.id.password_speech:
			// speechTarget selects which field onResults writes into, whichever field has focus.
			speechTarget = 3;
			showSpeechDialog();
			break;

		case R.id.email_speech:
			// Target 1 makes onResults write into usernameEdit, the register_email_edit view;
			// name_speech's target 2 writes into emailEdit, the register_name_edit view.
			speechTarget = 1;
			showSpeechDialog();
			break;

		case R.id.name_speech:
			speechTarget = 2;
			showSpeechDialog();
			break;

		case R.id.show_password:
			CheckBox cb = (CheckBox) findViewById(R.id.show_password);
			// isChecked already reflects the new state. Checked removes the masking with a null
			// transformation; unchecked puts a PasswordTransformationMethod back, and the label
			// names the opposite action.
			if (cb.isChecked()) {
				cb.setText("隐藏密码");
				passwordEdit.setTransformationMethod(null);
			}
			else {
				cb.setText("显示密码");
				passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
			}
			// After each toggle focus moves to the checkbox, in touch mode too.
			cb.setFocusable(true);
			cb.setFocusableInTouchMode(true);
			cb.requestFocus();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera result is read from imageUri, else from the URI the camera returns. imageUri is
		// cleared before decoding so a later result cannot decode the same photo again; a cancelled
		// capture decodes nothing.
		case 1: // 拍照
			Uri uri = imageUri != null || data == null ? imageUri : data.getData();
			imageUri = null;
			if (resultCode == RESULT_OK) {
				new AvatarDecodeTask(this).execute(uri);
			}
			break;
		case 2: // 本地相册
			// A gallery pick with no returned data decodes nothing; resultCode is not checked in
			// this branch.
			if (data != null) {
				uri = data.getData();
				new AvatarDecodeTask(this).execute(uri);
			}
			break;
		}
	}

	@Override
	public final void applyTheme() {
		// The base theme is applied first, then this screen's backgrounds and text colours are set
		// by view id.
		super.applyTheme();
		ThemeManager themeManager = getThemeManager();
		themeManager.applyViewTheme(this, R.id.content_background,
				R.drawable.login_background);

		themeManager.applyViewTheme(this, R.id.avatar_layout,
				R.drawable.item_background);
		themeManager.applyViewTheme(this, R.id.avatar_border,
				R.drawable.item_background);

		themeManager.applyViewTheme(this, R.id.line, R.drawable.line);

		themeManager.applyViewTheme(this, R.id.register_cancel,
				R.drawable.login_button_background);
		themeManager.applyViewTheme(this, R.id.register_submit,
				R.drawable.login_button_background);

		themeManager.applyTextTheme(this, R.id.login_tip_text,
				R.color.section_description_color);
		themeManager.applyTextTheme(this, R.id.register_email_edit,
				R.color.text_color);
		themeManager.applyTextTheme(this, R.id.register_name_edit,
				R.color.text_color);
		themeManager.applyTextTheme(this, R.id.register_password_edit,
				R.color.text_color);

		themeManager.applyViewTheme(this, R.id.checkbox_background,
				R.drawable.checkbox);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.register_email_edit:
			if (hasFocus) {
				// 强制打开输入法
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Only the username, email and password fields are handled. On focus the keyboard is
				// toggled and the field's frame switches to the selected background; on blur it
				// switches back.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				findViewById(R.id.email_edit_layout).setBackgroundResource(
						R.drawable.login_edit_selected_background);
			}
			else {
				findViewById(R.id.email_edit_layout).setBackgroundResource(
						R.drawable.login_edit_background);
			}
			break;
		case R.id.register_name_edit:
			if (hasFocus) {
				// 强制打开输入法
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				findViewById(R.id.name_edit_layout).setBackgroundResource(
						R.drawable.login_edit_selected_background);
			}
			else {
				findViewById(R.id.name_edit_layout).setBackgroundResource(
						R.drawable.login_edit_background);
			}
			break;
		case R.id.register_password_edit:
			if (hasFocus) {
				// 强制打开输入法
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				findViewById(R.id.password_edit_layout).setBackgroundResource(
						R.drawable.login_edit_selected_background);
			}
			else {
				findViewById(R.id.password_edit_layout).setBackgroundResource(
						R.drawable.login_edit_background);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onEnd(SpeechError error) {
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// 识别结果追加到当前有焦点的输入框已有文字之后
		StringBuilder text = new StringBuilder();
		// If the target field (username or email) has no focus, the builder starts empty and that field's
		// text is replaced, not extended. Example: username holds "ab" and has focus, results are "c"
		// and "d", so the field becomes "abcd".
		if (usernameEdit.isFocused() && speechTarget == 1) {
			text = new StringBuilder(usernameEdit.getText());
		} else if (emailEdit.isFocused() && speechTarget == 2) {
			text = new StringBuilder(emailEdit.getText());
		}
		for (RecognizerResult result : results) {
			text.append(result.text);
		}
		if (speechTarget == 1) {
			usernameEdit.setText(text.toString());
			// Puts the cursor after the last character, and requestFocus moves focus to the field
			// that received the text.
			usernameEdit.setSelection( text.length());
			usernameEdit.requestFocus();
		}

		if (speechTarget == 2) {
			emailEdit.setText(text.toString());
			emailEdit.setSelection( text.length());
			emailEdit.requestFocus();
		}

		// The password field never seeds the builder, so its text is always replaced; for example,
		// "abc" with the result "12" becomes "12".
		if (speechTarget == 3) {
			passwordEdit.setText(text.toString());
			passwordEdit.setSelection( text.length());
			passwordEdit.requestFocus();
		}
	}
}
