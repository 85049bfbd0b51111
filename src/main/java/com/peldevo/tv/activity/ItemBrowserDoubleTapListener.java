/*
 * Closes the item browser on a double tap, but only when the "double_click_back" preference is on.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.tv.util.Preferences;

final class ItemBrowserDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ItemBrowserActivity activity;

    ItemBrowserDoubleTapListener(ItemBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (Preferences.getBoolean("double_click_back", activity)) {
            activity.closeBrowser();
            return true;
        } else {
            // Returning false leaves the double tap unconsumed, so other handlers can still use
            // it.
            return false;
        }
    }
}
