/*
 * Chrome client for the OAuth web view whose only override, onCloseWindow, defers straight to
 * WebChromeClient.
 */
package com.peldevo.tv.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OAuthChromeClient extends WebChromeClient {
	private final OAuthActivity activity;

	OAuthChromeClient(OAuthActivity oauthActivity) {
		activity = oauthActivity;
	}

	public final void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
}
