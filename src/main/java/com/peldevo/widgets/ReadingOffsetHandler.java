/*
 * Turns a WebView's vertical scroll position into a 0 to 1 reading fraction and stores it on the
 * view's current item whenever the update message arrives. Other messages go to the default
 * Handler.
 */
package com.peldevo.widgets;

import android.os.Handler;
import android.os.Message;

/**
 * WebView 阅读进度 Handler
 * 
 *
 */
final class ReadingOffsetHandler extends Handler {
    static final int MSG_UPDATE_READING_OFFSET = 12;

    private ReadingOffsetHandler(SelectableWebView v) {
        this.view = v;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != MSG_UPDATE_READING_OFFSET) {
            super.handleMessage(msg);
            return;
        } else {
            // The fraction is the offset over the scrollable distance: with range 3000, extent
            // 1000 and offset 500 it is 500 / 2000 = 0.25.
            float fraction = (float) this.view.computeVerticalScrollOffset()
                    / (this.view.computeVerticalScrollRange() - this.view.computeVerticalScrollExtent());
            // The result is clamped to 0..1 before it is stored on the item; content that fits the
            // view (0 / 0) gives 0.
            float clamped = Float.isNaN(fraction) ? 0.0f : Math.max(0.0f, Math.min(1.0f, fraction));
            // Without an item, the computed value is dropped.
            if (this.view.item != null)
                this.view.item.setReadingOffset(clamped);
            return;
        }
    }

    /**
     * The private constructor is reached only through this one, which takes an extra byte.
     */
    ReadingOffsetHandler(SelectableWebView v, byte b) {
        this(v);
    }

    final SelectableWebView view;
}
