/*
 * Lets sections in a grid be reordered by dragging an item's header plate. A touch down inside
 * that plate snapshots the item into a floating window image; moves update the image and the
 * hovered target; lifting the finger inserts the picked section at the target through the section
 * manager and refreshes the adapter. Positions and offsets are set on down in
 * onInterceptTouchEvent and read by onTouchEvent, and a drag is active only while dragImage is
 * non-null. The adapter's last item can never be picked up or become a drop target.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.HomeGridAdapter;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;

public class HeaderDragGridView extends GridView {
  private int scrollMargin;

  private ImageView dragImage;
  private WindowManager windowManager;
  private WindowManager.LayoutParams dragLayoutParams;

  public HeaderDragGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private int fromPosition;
  private int toPosition;
  private int touchOffsetX;
  private int touchOffsetY;
  private int rawOffsetX;
  private int rawOffsetY;
  private int upperScrollBound;
  private int lowerScrollBound;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      int x = (int)ev.getX();
      int y = (int)ev.getY();

      // Start and target both begin at the touched cell.
      fromPosition = toPosition = pointToPosition(x, y);
      if (toPosition == INVALID_POSITION || toPosition == getAdapter().getCount() - 1) {
        return super.onInterceptTouchEvent(ev);
      }

      ViewGroup item = (ViewGroup)getChildAt(toPosition
          - getFirstVisiblePosition());
      // touchOffset is the touch point inside the item and rawOffset converts view to screen
      // coordinates, so x - touchOffsetX + rawOffsetX is the item's left edge on screen.
      touchOffsetX = x - item.getLeft();
      touchOffsetY = y - item.getTop();
      rawOffsetX = (int)(ev.getRawX() - x);
      rawOffsetY = (int)(ev.getRawY() - y);

      View dragHandle = item.findViewById(R.id.headerPlate);
      // Only touches on the header plate start a drag, with 20px of slack below its bottom.
      if (dragHandle != null && touchOffsetX > dragHandle.getLeft()
          && touchOffsetX < dragHandle.getRight()
          && touchOffsetY > dragHandle.getTop()
          && touchOffsetY < dragHandle.getBottom() + 20) {
        // Bounds are the top and bottom quarters, widened by scrollMargin around the touch; with
        // height 800, y 100 and margin 0, upper is min(100, 200)=100 and lower is max(100,
        // 600)=600.
        upperScrollBound = Math.min(y - scrollMargin, getHeight() / 4);
        lowerScrollBound = Math.max(scrollMargin + y, getHeight() * 3 / 4);

        item.setDrawingCacheEnabled(true);
        // A copy of the drawing cache, so the image does not depend on the item's cache later.
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;

        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView v = new ImageView(getContext());
        v.setImageBitmap(bitmap);
        windowManager = (WindowManager)getContext().getSystemService(
            Context.WINDOW_SERVICE);
        windowManager.addView(v, dragLayoutParams);
        dragImage = v;
      }
      // Returning false leaves the down event to the touched child.
      return false;
    } else {
      return super.onInterceptTouchEvent(ev);
    }
  }

  private void removeDragView() {
    if (dragImage != null) {
      windowManager.removeView(dragImage);
      dragImage = null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (dragImage != null && toPosition != INVALID_POSITION) {
      switch (ev.getAction()) {
      case MotionEvent.ACTION_UP:
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        removeDragView();

        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION)
          toPosition = position;

        // Drops above the first visible child go to position 0; drops below the last child, or to
        // the right of it in its row, go to the last position.
        if (y < getChildAt(0).getTop()) {
          // Onscroll the drop position will be the first one
          toPosition = 0;
        } else if (y > getChildAt(getChildCount() - 1).getBottom()
            || y > getChildAt(getChildCount() - 1).getTop()
            && x > getChildAt(getChildCount() - 1).getRight()) {
          // Onscroll the drop position will be the last one
          toPosition = getAdapter().getCount() - 1;
        }

        // The last position becomes the one before it, so the last item keeps its place.
        if (toPosition == getAdapter().getCount() - 1) {
          toPosition--;
        }
        // Only a different, in-range target moves a section.
        if (toPosition != fromPosition && toPosition >= 0
            && toPosition < getAdapter().getCount()) {
          // process drag drop action here
          HomeGridAdapter adapter = (HomeGridAdapter)getAdapter();
          Section moveSection = (Section)adapter.getItem(fromPosition);
          SectionManager.getInstance(getContext()).insertSection(
              moveSection, toPosition);
          adapter.notifyDataSetChanged();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        removeDragView();
        break;
      case MotionEvent.ACTION_MOVE:
        x = (int)ev.getX();
        y = (int)ev.getY();
        if (dragImage != null) {
          dragLayoutParams.alpha = 0.9f;
          dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
          dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
          windowManager.updateViewLayout(dragImage, dragLayoutParams);
        }

        int newPosition = pointToPosition(x, y);
        if (newPosition != INVALID_POSITION)
          toPosition = newPosition;

        // Near an edge, selecting the hovered position makes the grid scroll to it.
        if (y < upperScrollBound || y > lowerScrollBound) {
          setSelection(toPosition);
        }
        return true;
      }
      // Other events during a drag are consumed without action.
      return true;
    }
    return super.onTouchEvent(ev);
  }

}
