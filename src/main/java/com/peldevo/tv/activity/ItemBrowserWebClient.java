/*
 * Controls how ItemBrowserActivity's WebView loads pages. The progress bar and the reload button
 * take turns to show: a load in progress shows the spinner, and a finished load or an SSL error
 * shows reload.
 */
package com.peldevo.tv.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.tv.R;

final class ItemBrowserWebClient extends WebViewClient {
    final ItemBrowserActivity activity;

    ItemBrowserWebClient(ItemBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty on purpose, so loading each resource changes nothing in the UI.
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.reloadButton.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    /**
     * Returning true after calling loadUrl keeps every link inside this WebView and shows the
     * loading state.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.reloadButton.setVisibility(View.GONE);
        return true;
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.progressBar.setVisibility(View.GONE);
        activity.reloadButton.setVisibility(View.VISIBLE);

        activity.showToast(R.string.errorSSLError);
        // The base class cancels the request, so the page stops and only the error toast and
        // reload button stay.
        super.onReceivedSslError(view, handler, error);
    }
}
