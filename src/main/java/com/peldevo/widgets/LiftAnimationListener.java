/*
 * Finishes the drag start that DragLongClickListener began. Once the lift animation ends, it
 * snapshots the lifted cell, records its size on the grid, hands a bitmap copy to startDrag at the
 * touch-down point and hides the real cell.
 */
package com.peldevo.widgets;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class LiftAnimationListener implements Animation.AnimationListener {

    /**
     * @param owner
     *            对应的外部类
     */
    LiftAnimationListener(DragLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Relies on the drawing cache that DragLongClickListener enabled before starting the
        // animation. The cache is copied into a new bitmap rather than used directly.
        Bitmap bitmap = Bitmap.createBitmap(this.owner.grid.dragItem
                .getDrawingCache(true));

        this.owner.grid.itemWidth = bitmap.getWidth();
        this.owner.grid.itemHeight = bitmap.getHeight();

        this.owner.grid.fetchAdapter();
        Bitmap dragBitmap = Bitmap.createBitmap(bitmap, 0,
                0, bitmap.getWidth(), bitmap.getHeight());

        this.owner.grid.startDrag(dragBitmap,
                this.owner.grid.downX, this.owner.grid.downY);

        // Hiding the cell leaves a gap where it was, so only the floating copy is seen while
        // dragging.
        this.owner.grid.dragItem.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }    

    final DragLongClickListener owner;
}
