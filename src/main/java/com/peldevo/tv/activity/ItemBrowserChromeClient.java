/*
 * Links the WebView's Chrome events to ItemBrowserActivity. It copies each page title into the
 * title bar and clears the cache when the app cache reaches its quota.
 */
package com.peldevo.tv.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

final class ItemBrowserChromeClient extends WebChromeClient {
    final ItemBrowserActivity activity;

    ItemBrowserChromeClient(ItemBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The received title is shown in the activity's title view.
        activity.titleView.setText(title);
    }

    @Override
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        // Clearing with true also deletes the cached files on disk, which frees space when the
        // quota is reached.
        activity.webView.clearCache(true);
    }
}
