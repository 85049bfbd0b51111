/*
 * Copies the selected text when the selection menu's copy button is pressed, then ends selection
 * mode and closes the menu. It first tries WebView's own hidden copy, and otherwise writes the
 * selection to the clipboard and resets the native selection. Reflected methods are cached on the
 * view's fields, so later clicks skip the lookup.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

/** Click listener for R.id.shortcutCopy. */
final class CopyClickListener implements View.OnClickListener {
    private final SelectableWebView webView;

    CopyClickListener(SelectableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        // Without a selection nothing is copied or reset; only the menu is dismissed at the end.
        if (webView.hasSelection()) {
            // A true result means WebView copied the text itself, so the clipboard write, toast
            // and native reset below are skipped.
            if (!webView.commitCopyText()) {
                String selectedText = webView.getSelectedText();
                if (selectedText != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) webView.getContext()
                            .getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(selectedText);
                    Toast.makeText(webView.getContext(), "文本已复制到剪切板", Toast.LENGTH_SHORT)
                            .show();

                    // cancel the selection after copied to clip board
                    try {
                        // Any lookup or call failure is swallowed, so where the hidden method is
                        // absent the copy still stands and only the native reset is skipped.
                        if (webView.resetSelectionMethod == null) {
                            webView.resetSelectionMethod = WebView.class
                                    .getDeclaredMethod("nativeResetSelection");
                            webView.resetSelectionMethod.setAccessible(true);
                        }
                        webView.resetSelectionMethod.invoke(webView);
                    } catch (Exception ex) {
                    }
                    try {
                        if (webView.selectionDoneMethod == null) {
                            webView.selectionDoneMethod = WebView.class
                                    .getDeclaredMethod("selectionDone");
                            webView.selectionDoneMethod.setAccessible(true);
                        }
                        webView.selectionDoneMethod.invoke(webView);
                    } catch (Exception ex1) {
                    }

                    webView.setSelectingText(false);
                }
            }
            // These run after either copy path and clear the shift, selecting and touch-selection
            // flags, so hasSelection turns false.
            webView.setShiftPressed(false);
            webView.setSelectingText(false);
            webView.clearTouchSelection();
            webView.invalidate();

            if (webView.selectionListener != null) {
                webView.selectionListener.showNext();
            }
        }
        // Runs even with no selection, so pressing copy always closes the popup.
        webView.dismissMenu();
    }
}
