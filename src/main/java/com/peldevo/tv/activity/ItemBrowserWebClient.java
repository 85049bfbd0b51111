package com.peldevo.tv.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.tv.R;

/**
 * Keeps browsing inside the activity's WebView and swaps the progress bar with the reload button.
 */
final class ItemBrowserWebClient extends WebViewClient {
    final ItemBrowserActivity activity;

    ItemBrowserWebClient(ItemBrowserActivity ItemBrowserActivity) {
        this.activity = ItemBrowserActivity;
    }

    @Override
    public final void onLoadResource(WebView webview, String s) {
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        activity.progressBar.setVisibility(View.GONE);
        activity.reloadButton.setVisibility(View.VISIBLE);
        super.onPageFinished(webview, s);
    }

    /**
     * Every link opens in the same WebView; returning true stops the system from handling it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        activity.webView.loadUrl(s);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.reloadButton.setVisibility(View.GONE);
        return true;
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load stops, so the reload button comes back with a toast.
        activity.progressBar.setVisibility(View.GONE);
        activity.reloadButton.setVisibility(View.VISIBLE);

        activity.showToast(R.string.errorSSLError);
        // The default handling cancels the load.
        super.onReceivedSslError(view, handler, error);
    }
}
