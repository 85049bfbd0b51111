/*
 * Finishes the detail screen on a double tap when the "double_click_back" preference is set,
 * logging a Flurry event first. Otherwise the tap is left unconsumed so other handlers see it.
 */
package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.tv.util.Preferences;

    final class DetailDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        final DetailActivity activity;

        DetailDoubleTapListener(DetailActivity detailActivity) {
            this.activity = detailActivity;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            if (Preferences.getBoolean("double_click_back", activity)) {
                com.flurry.android.FlurryAgent.logEvent("\u53CC\u51FB\u9000\u51FA");
                activity.finishWithPage();
                // Returning true consumes the double tap.
                return true;
            } else {
                return false;
            }
        }
    }
