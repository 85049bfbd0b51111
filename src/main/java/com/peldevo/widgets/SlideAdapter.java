package com.peldevo.widgets;

import android.widget.BaseAdapter;

/**
 * Adapter base for the pages of a PagedView: getView builds the view of one page.
 */
public abstract class SlideAdapter extends BaseAdapter {

    /**
     * Tells the PagedView showing this adapter to rebuild its pages.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
