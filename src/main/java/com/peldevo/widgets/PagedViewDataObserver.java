/*
 * Keeps a PagedView in step with its adapter. On each data change it rebuilds the pages around the
 * current page and scrolls back to that page's left edge, so the visible page stays put;
 * invalidation is ignored.
 */
package com.peldevo.widgets;

import android.database.DataSetObserver;

/**
 * PagedView 视图数据监视器
 * 
 */
final class PagedViewDataObserver extends DataSetObserver {
    PagedViewDataObserver(PagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void onChanged() {
        this.pagedView.populatePages(this.pagedView.adapter, this.pagedView.currentPage);
        PagedView.scrollPagesTo(this.pagedView,
                PagedView.pageLeft(this.pagedView, this.pagedView.currentPage));
    }

    @Override
    public final void onInvalidated() {
    }

    final PagedView pagedView;
}
