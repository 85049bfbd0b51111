/*
 * Sends the registration form from RegisterActivity in the background and handles the outcome on
 * the main thread. onPreExecute shows a cancellable loading dialog, stored in the activity. The
 * background step calls UserApi.register with the entered fields and avatar bytes and keeps any
 * AppException in error. onPostExecute dismisses the dialog, then shows the error, a generic
 * failure, or on success starts sync and update, sets RESULT_OK and finishes.
 */
package com.peldevo.tv.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.UserApi;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.UiHelper;

final class RegisterTask extends AsyncTask<Object, Void, UserInfo> {
	final RegisterActivity activity;
	AppException error;

	RegisterTask(RegisterActivity registerActivity) {
		super();
		error = null;
		activity = registerActivity;
	}

	@Override
	protected final UserInfo doInBackground(Object params[]) {
		return register();
	}

	@Override
	protected final void onPostExecute(UserInfo user) {
		activity.dialog.dismiss();
		// An error takes priority over the null user it leaves behind, so the exception's message
		// is shown instead of the generic one.
		if (error != null) {
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (user == null)
			activity.showToast(R.string.register_error);
		else {
			UiHelper.startFavSync(activity);
			activity.showToast(R.string.register_success);
			UiHelper.startFullUpdate(activity);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	private UserInfo register() {
		UserInfo user;
		try {
			user = UserApi.register(activity.emailText, activity.usernameText,
					activity.passwordText, activity.avatarData,
					activity.getApplicationContext());
		} catch (AppException e) {
			error = e;
			user = null;
		}
		return user;
	}

	@Override
	protected final void onPreExecute() {
		activity.dialog = activity.showLoadingDialog("注册中...请稍候!", new RegisterTaskCancelListener(this));
	}
}
