/*
 * Gets the provider's authorization URL off the UI thread behind a cancellable loading dialog,
 * then loads it into the activity's web view. The token obtained on the way is stored on the
 * activity as oauthToken. Exceptions are logged and turn into a failure toast.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Logger;

final class OAuthPageTask extends AsyncTask {
	private final OAuthActivity activity;
	private Exception error = null;
	Dialog progressDialog = null;

	OAuthPageTask(OAuthActivity oauthActivity) {
		super();
		activity = oauthActivity;
	}

	private String fetchAuthUrl() {
		String url = null;
		try {
			// RENREN and SINA skip the request-token step and build the URL from a null token;
			// every other type fetches a request token first.
			if ((activity.sectionType != SectionType.RENREN)
					&& (activity.sectionType != SectionType.SINA))
				activity.oauthToken = activity.oauthService.getRequestToken();
			else
				activity.oauthToken = null;
			url = activity.oauthService.getAuthorizationUrl(activity.oauthToken);
		} catch (Exception e) {
			Logger.logWarn("oauth", e.toString());
			error = e;
		}
		return url;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchAuthUrl();
	}

	@Override
	protected void onPostExecute(Object result) {
		String url = (String) result;
		activity.dismissDialog(progressDialog);
		if (error != null) {
			activity.showToast(R.string.add_section_oauth_failed);
		} else {
			if (url != null) {
				activity.webView.loadUrl(url);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		OAuthPageCancelListener listener = new OAuthPageCancelListener(this);
		progressDialog = activity.showLoadingDialog("访问官网进行授权...", listener);
	}
}
