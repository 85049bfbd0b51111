/*
 * Turns the OAuth callback URL into a Section. parseVerifier extracts two tokens, and
 * SectionFetcher exchanges them for the section in the background while a cancellable dialog
 * shows. onPostExecute then shows any error, or stores the section and either finishes with it or
 * asks about following it.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;

/**
 * 授权任务线程
 */
final class OAuthTokenTask extends AsyncTask {
	private final OAuthActivity activity;
	//异常
	private AppException error = null;
	private Dialog progressDialog = null;

	OAuthTokenTask(OAuthActivity oauthActivity) {
		super();
		activity = oauthActivity;
	}

	// 登录获取Section
	private Section fetchSection(String... args) {
		Section section = null;
		String[] tokens;
		try {
			// A null token array ends the task with neither error nor section, which leads to the
			// generic add_section_failed toast.
			tokens = activity.parseVerifier(args[0]);
			if (tokens == null)
				return section;
		} catch (Exception e) {
			// Any parse exception becomes this fixed message, and the original cause is dropped.
			error = new AppException("认证失败，请重试!");
			return section;
		}
		try {
			// SINA goes through loginSnsSection; all other types use fetchSection with the same
			// two tokens.
			if (activity.sectionType == SectionType.SINA) {
				section = SectionFetcher.loginSnsSection(activity.sectionType,
						tokens[0], tokens[1], activity);
			} else {
				section = SectionFetcher.fetchSection(activity.sectionType,
						tokens[0], tokens[1], activity);
			}
		} catch (AppException e) {
			// With an error set, section stays null, and onPostExecute shows the error message instead.
			error = e;
		}
		return section;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchSection((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Section section = (Section) result;
		activity.dismissDialog(progressDialog);
		if (error != null) {
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else if (section != null) {
			activity.showToast(R.string.add_section_success);
			// The section is marked for update before it is stored.
			section.setToUpdate(true);
			
			activity.accountManager.addSection(section);
			boolean follow = Preferences.getBoolean(
					"accountFollow_" + section.getId(), activity);

			// Only QQ and NETEASE can prompt, and they skip the dialog only when their
			// accountFollow_ flag for this section id reads true; other types always finish
			// directly. For example, a new QQ section whose flag reads false gets
			// showFollowDialog.
			if (follow
					|| !(activity.sectionType == SectionType.QQ || activity.sectionType == SectionType.NETEASE)) {
				activity.sectionId = section.getId();
				OAuthActivity.finishWithSection(activity);
			} else {
				activity.showFollowDialog(section.getId(), section
						.getSectionType().getValue());
			}

		} else {
			activity.showToast(R.string.add_section_failed);
		}
	}

	@Override
	protected void onPreExecute() {
		OAuthTokenCancelListener listener = new OAuthTokenCancelListener(this);
		progressDialog = activity.showLoadingDialog("获取授权信息...", listener);
	}

}
