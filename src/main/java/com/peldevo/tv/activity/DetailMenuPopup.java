package com.peldevo.tv.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The detail menu (menu_detail) dropped down from the menu button: on a pad (xlarge) an app of
 * targetSdk 11+ gets no options panel from openOptionsMenu, and this theme has no action bar.
 */
final class DetailMenuPopup extends PopupMenu implements PopupMenu.OnMenuItemClickListener {

    final DetailActivity activity;

    DetailMenuPopup(DetailActivity activity, View anchor) {
        super(activity, anchor);
        this.activity = activity;
        activity.onCreateOptionsMenu(getMenu());
        activity.onPrepareOptionsMenu(getMenu());
        setOnMenuItemClickListener(this);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
