package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DetailTapListener extends GestureDetector.SimpleOnGestureListener {
    final ArticleView view;

    DetailTapListener(ArticleView view) {
        this.view = view;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Paging applies only when the view enables it. Taps in the middle half, or with paging
        // off, fall through to the default handling.
        if (this.view.pagingEnabled) {
            // Tapping the bottom quarter pages forward.
            if (e.getY() > 0.75 * this.view.getHeight()) {
                return this.view.scrollNext();
            }

            // Tapping the top quarter pages back.
            if (e.getY() < 0.25 * this.view.getHeight()) {
                return this.view.scrollPrevious();
            }
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press selects all text only when no text selection is in progress, so selecting
        // text still works.
        if (!this.view.webView.hasSelection()) {
            this.view.selectAllText();
        }
    }
}
