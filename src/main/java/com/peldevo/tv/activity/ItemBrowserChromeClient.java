package com.peldevo.tv.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Shows the page title and empties the cache when the app cache is full.
 */
final class ItemBrowserChromeClient extends WebChromeClient {
    final ItemBrowserActivity activity;

    ItemBrowserChromeClient(ItemBrowserActivity ItemBrowserActivity) {
        this.activity = ItemBrowserActivity;
    }

    @Override
    public final void onReceivedTitle(WebView webview, String s) {
        super.onReceivedTitle(webview, s);
        activity.titleView.setText(s);
    }

    @Override
    public final void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaupdater) {
        super.onReachedMaxAppCacheSize(l, l1, quotaupdater);
        // Clearing the whole cache lets later pages cache again.
        activity.webView.clearCache(true);
    }
}
