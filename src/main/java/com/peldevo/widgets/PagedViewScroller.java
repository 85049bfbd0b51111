/*
 * Drives PagedView's scroll animation one frame at a time on the view's handler. Each step applies
 * the Scroller's current x, and once the Scroller finishes it reports the page the view settled
 * on.
 */
package com.peldevo.widgets;

import android.widget.Scroller;

final class PagedViewScroller implements Runnable {
    PagedViewScroller(PagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        Scroller scroller = this.pagedView.scroller;
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            PagedView.scrollPagesTo(this.pagedView, scroller.getCurrX());
            // Reposting every 16 ms gives about 60 frames per second. The loop stops on its own
            // because the finished branch does not repost.
            this.pagedView.handler.postDelayed(this, 16);
        } else {
            this.pagedView.onScrollFinished(this.pagedView.findCurrentPage());
        }
    }

    final PagedView pagedView;
}
