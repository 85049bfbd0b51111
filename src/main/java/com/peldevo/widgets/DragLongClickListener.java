/*
 * Starts a drag in DragGridView when an item is long-pressed. It finds the cell under the last
 * recorded touch-down point and stores offsets, scroll bounds and the column count on the grid. It
 * then plays a lift animation, and LiftAnimationListener takes a snapshot and begins the actual
 * drag when that animation ends. All state lives in the grid's fields, which the grid's other
 * listeners read later.
 */
package com.peldevo.widgets;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.peldevo.tv.R;

final class DragLongClickListener implements AdapterView.OnItemLongClickListener {

    DragLongClickListener(DragGridView v) {
        this.grid = v;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent,
            View view, int position, long id) {
        this.grid.fromPosition = grid.pointToPosition(this.grid.downX,
                this.grid.downY);
        this.grid.toPosition = this.grid.fromPosition;
        this.grid.dropPosition = this.grid.fromPosition;

        // The last adapter position is excluded, so the final cell can never be picked up. An
        // invalid position, such as a touch between cells, also skips the drag.
        if ((this.grid.fromPosition != AdapterView.INVALID_POSITION)
                && (this.grid.fromPosition != grid.getAdapter().getCount() - 1)) {
            this.grid.visitVisibleChildren();
            this.grid.dragItem = ((ViewGroup) grid.getChildAt(grid.fromPosition
                    - grid.getFirstVisiblePosition()));
            // Touch offsets are the finger's position inside the cell, and raw offsets convert
            // between view and screen coordinates, so the floating copy can be drawn under the
            // finger.
            this.grid.touchOffsetX = (this.grid.downX - this.grid.dragItem
                    .getLeft());
            this.grid.rawOffsetX = (this.grid.downRawX - this.grid.downX);
            this.grid.touchOffsetY = (this.grid.downY - this.grid.dragItem
                    .getTop());
            this.grid.rawOffsetY = (this.grid.downRawY - this.grid.downY);
            // Auto-scroll zones: for an 800 px tall grid the upper bound is 100 px and the lower
            // bound is 700 px, or further down when downY plus itemOffset is already past that
            // line.
            this.grid.upperScrollBound = (this.grid.getHeight() / 8);
            this.grid.lowerScrollBound = Math.max(this.grid.downY
                    + this.grid.itemOffset, 7 * this.grid.getHeight() / 8);

            // The drawing cache is rebuilt with a transparent background, so the snapshot taken
            // when the lift animation ends is current and has no opaque fill.
            this.grid.dragItem.destroyDrawingCache();
            this.grid.dragItem.setDrawingCacheEnabled(true);
            this.grid.dragItem.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            // Columns are counted as whole cells across the grid, for example 720 / 240 = 3.
            this.grid.columnCount = (this.grid.getWidth() / this.grid.dragItem
                    .getWidth());
            Animation animation = AnimationUtils.loadAnimation(
                    grid.getContext(), R.anim.dragstart);
            this.grid.dragItem.startAnimation(animation);
            animation
                    .setAnimationListener(new LiftAnimationListener(this));
            this.grid.animating = false;
        }
        // Returns false in every case, so the long press is reported as not consumed.
        return false;
    }

    final DragGridView grid;
}
