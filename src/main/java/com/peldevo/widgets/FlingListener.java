package com.peldevo.widgets;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Cancels the active drag on a rightward fling faster than 1000 pixels per second that ends past
 * two thirds of the floating copy's width, then rebuilds the rows. It reports the fling as handled
 * whenever a drag is active.
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    private final TouchListView listView;

    FlingListener(TouchListView listView) {
        this.listView = listView;
    }

    /**
     * Detects a swipe motion on the item being dragged.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        boolean ret = false;
        if (listView.dragView != null) {
            /** The fling is going on the item that we are currently dragging. */
            if (velocityX > 1000) {
                final Rect r = listView.dragRect;
                listView.dragView.getDrawingRect(r);
                /** Only react if the fling is over 2/3rds the way of the view. */
                if (e2.getX() > r.right * 2 / 3) {
                    /** Stop dragging since we are removing the view being dragged. */
                    listView.stopDrag();

                    // put everything back to how it was.
                    listView.refreshItems(true);
                }
            }
            ret = true;
        }
        return ret;
    }
}
