package com.peldevo.widgets;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.tv.util.UiHelper;

/**
 * Links tapped in an article page open in the in-app browser instead of replacing the article.
 */
final class ArticleWebViewClient extends WebViewClient {
    private final SelectableWebView webView;

    ArticleWebViewClient(SelectableWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UiHelper.startItemBrowser(webView.getContext(), url, webView.item.getArticleTitle());
        return true;
    }
}
