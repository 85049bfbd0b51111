/*
 * Lets a fast rightward fling that ends in the right third of the target view trigger the owning
 * OperDragTouchView's fling action and then clear its drag target.
 */
package com.peldevo.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 快速滑动手势监听器
 * 
 */
final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    FlingGestureListener(OperDragTouchView v) {
        this.view = v;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
            float velocityX, float velocityY) {
        if (this.view.targetView == null) {
            return false;
        }
        // Only horizontal speeds above 1000 px/s count. For a drawing rect ending at 900, the
        // fling must finish past x = 600.
        if (velocityX > 1000.0F) {
            this.view.targetView.getDrawingRect(this.view.drawingRect);
            if (event2.getX() > 2 * this.view.drawingRect.right / 3) {
                this.view.handleFling();
                OperDragTouchView.clearDragTarget(this.view);

                return true;
            }
        }
        // While a target is present, every fling is reported as handled, even one that does
        // nothing.
        return true;
    }

    final OperDragTouchView view;
}
