package com.peldevo.widgets;

import android.view.View;

/** Click listener for R.id.shortcutCancel: ends selection mode without copying and closes the menu. */
final class CancelClickListener implements View.OnClickListener {
    private final SelectableWebView webView;

    CancelClickListener(SelectableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        webView.setShiftPressed(false);
        webView.setSelectingText(false);
        webView.clearTouchSelection();
        webView.invalidate();

        if (webView.selectionListener != null) {
            webView.selectionListener.showNext();
        }
        webView.dismissMenu();
    }
}
