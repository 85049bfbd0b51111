/*
 * Runnable posted by scrollToFraction while the content has no height; running it retries that
 * scroll with the saved fraction.
 */
package com.peldevo.widgets;

final class WebViewScrollTask implements Runnable {
    private final float fraction;
    private final SelectableWebView webView;

    WebViewScrollTask(SelectableWebView webView, float fraction) {
        this.webView = webView;
        this.fraction = fraction;
    }

    @Override
    public void run() {
        webView.scrollToFraction(fraction);
    }
}
