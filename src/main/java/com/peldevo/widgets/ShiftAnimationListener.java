/*
 * Tracks the shift animations DragGridView plays while items move aside during a drag. Each start
 * marks the grid as animating. The end of the last animation fixes the drop cell and its
 * coordinates, and ends the drag if it is still open.
 */
package com.peldevo.widgets;

import android.view.animation.Animation;

final class ShiftAnimationListener implements Animation.AnimationListener {

    ShiftAnimationListener(DragGridView v) {
        this.grid = v;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Several cells may animate at once. Only the animation whose string matches the grid's
        // stored lastAnimationInfo finishes the shift, so the earlier ones do nothing here.
        if (animation.toString().equalsIgnoreCase(
                this.grid.lastAnimationInfo)) {
            this.grid.dropPosition = this.grid.toPosition;
            // Children are indexed from the first visible position, so the drop cell's coordinates
            // are read from its on-screen child view.
            this.grid.dropX = (int) this.grid.getChildAt(this.grid.dropPosition
                    - this.grid.getFirstVisiblePosition()).getX();
            this.grid.dropY = (int) this.grid.getChildAt(this.grid.dropPosition
                    - this.grid.getFirstVisiblePosition()).getY();
            this.grid.animating = false;
            if (!this.grid.dragEnded) {
                this.grid.endDrag();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.grid.animating = true;
    }

    final DragGridView grid;
}
