/*
 * When the page-loading dialog is cancelled, stops and destroys the OAuth web view and finishes
 * the activity, abandoning the authorization.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class OAuthWebViewCancelListener implements
		DialogInterface.OnCancelListener {
	private final OAuthWebViewClient client;

	OAuthWebViewCancelListener(OAuthWebViewClient webViewClient) {
		client = webViewClient;
	}

	public final void onCancel(DialogInterface dialog) {
		client.activity.webView.stopLoading();
		client.activity.webView.destroy();
		client.activity.finish();
	}
}
