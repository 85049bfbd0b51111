/*
 * Reorders grid cells by drag: a floating copy of the item is shown in its own window and follows
 * the finger, the grid scrolls near its edges, and neighbouring cells slide one step at a time to
 * open a gap at the hovered position. Each touch down records coordinates and installs a
 * long-click listener bound to this grid. onTouchEvent runs drag handling only while dragImage
 * exists and fromPosition is valid. Lifting or cancelling calls endDrag, which refreshes the
 * adapter and removes the image unless a slide animation is still running.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.HomeGridAdapter;

public class DragGridView extends GridView {
  int downX;
  int downY;
  int downRawX;
  int downRawY;
  int touchOffsetX;
  int touchOffsetY;
  int rawOffsetX;
  int rawOffsetY;
  int itemOffset;
  int itemWidth;
  int itemHeight;
  int columnCount = 2;
  int fromPosition;
  int toPosition;
  int dropPosition;
  int upperScrollBound;
  int lowerScrollBound;
  int dropX;
  int dropY;
  ImageView dragImage = null;
  WindowManager windowManager = null;
  WindowManager.LayoutParams dragLayoutParams = null;
  ViewGroup dragItem;
  private int shiftPosition;
  boolean animating = false;
  boolean dragEnded = false;
  String lastAnimationInfo;

  public DragGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // shows the given bitmap as a floating drag image slightly larger than the item
  void startDrag(Bitmap bitmap, int x, int y) {
    // Keeps at most one floating image in the window at a time.
    removeDragView();
    dragLayoutParams = new WindowManager.LayoutParams();
    dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    // The image is 1.1 times the item size, so it is shifted back by a twentieth to stay centred;
    // with itemWidth 200 it is 220 wide and moved 10px left, overhanging 10px on each side.
    dragLayoutParams.x = x - touchOffsetX + rawOffsetX - itemWidth / 20;
    dragLayoutParams.y = y - touchOffsetY + rawOffsetY - itemHeight / 20;
    dragLayoutParams.height = (int)(itemHeight * 1.1);
    dragLayoutParams.width = (int)(itemWidth * 1.1);
    // Not touchable or focusable, so move and up events keep reaching this grid under the image.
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

  void visitVisibleChildren() {
    for (int position = getFirstVisiblePosition(); position < getLastVisiblePosition(); position++) {
      getChildAt(position - getFirstVisiblePosition());
    }
  }

  void fetchAdapter() {
    getAdapter();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {

      downX = (int)ev.getX();
      downY = (int)ev.getY();

      downRawX = (int)ev.getRawX();
      downRawY = (int)ev.getRawY();

      // A fresh listener is attached on every down, so it always starts from the just-recorded
      // coordinates.
      setOnItemLongClickListener(new DragLongClickListener(this));

      return super.onInterceptTouchEvent(ev);
    } else {
      return super.onInterceptTouchEvent(ev);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Without a floating image or a valid start position the gesture is handled as a normal grid
    // touch.
    if (dragImage != null && fromPosition != INVALID_POSITION) {
      int x = (int)ev.getX();
      int y = (int)ev.getY();

      switch (ev.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        endDrag();
        break;
      case MotionEvent.ACTION_MOVE:

        if (dragImage != null) {
          dragLayoutParams.alpha = 0.9f;
          dragLayoutParams.x = x - touchOffsetX + rawOffsetX
              - itemWidth / 20;
          dragLayoutParams.y = y - touchOffsetY + rawOffsetY
              - itemHeight / 20;
          windowManager.updateViewLayout(dragImage, dragLayoutParams);
        }

        // Scrolling
        if (y > lowerScrollBound || y < upperScrollBound) {
          // Each move past a bound scrolls 200px over 1.5s, or falls back to
          // smoothScrollToPosition once the first or last item is already visible.
          if (y > lowerScrollBound) {
            if (getLastVisiblePosition() != getAdapter().getCount() - 1) {
              smoothScrollBy(200, 1500);
            } else {
              smoothScrollToPosition(getLastVisiblePosition() + 1);
            }
          } else {
            if (getFirstVisiblePosition() != 0) {
              smoothScrollBy(-200, 1500);
            } else {
              smoothScrollToPosition(getFirstVisiblePosition() - 1);
            }
          }
        }

        // While a slide is running only the image and scrolling follow the finger; the target is
        // recomputed on a later move.
        if (animating)
          return true;

        int eventX = x;
        Resources r = getContext().getResources();
        int gridViewLeft = r.getDimensionPixelSize(R.dimen.default_margin_outline);
        // A finger left of the margin or past the right edge would hit no cell, so a point 100px
        // inside the grid is used instead.
        if (x < gridViewLeft) {
          eventX = gridViewLeft + 100;
        } else if (x > getWidth()) {
          eventX = getWidth() - 100;
        }

        int position = pointToPosition(eventX, y);
        // Target is the hovered cell; off the cells it is the last visible item below the lower
        // bound, or, above the upper bound, the first visible item plus the column under the
        // finger (eventX 350 with 300px items gives the first visible plus 1).
        if (position != INVALID_POSITION && position != fromPosition) {
          toPosition = position;
        } else if (y > lowerScrollBound) {
          toPosition = getLastVisiblePosition();
        } else if (y < upperScrollBound) {
          toPosition = getFirstVisiblePosition() + eventX / dragItem.getWidth();
        }

        // Caps the target so the last adapter item is never reached; with 10 items the highest
        // target is 8.
        if (toPosition >= getAdapter().getCount() - 1) {
          toPosition = getAdapter().getCount() - 2;
        }

        if (fromPosition != dropPosition) {
          fromPosition = dropPosition;
        }

        // Positive distance moves forward, shifting later cells back; negative shifts earlier
        // cells forward.
        int distance = toPosition - fromPosition;
        if (fromPosition == toPosition) {
          distance = 0;
        }
        if (distance != 0) {
          int steps = Math.abs(distance);
          for (int i = 0; i < steps; i++) {
            float xEnd;
            float yEnd;
            float xStart = 0;
            float yStart = 0;
            if (distance > 0) {
              shiftPosition = fromPosition + 1;
              // Units are the cell's own size. With two columns, moving from 1 to 2 crosses a row,
              // so cell 2 slides one column right and one row up into slot 1; within a row it
              // slides one cell left.
              if (fromPosition / columnCount != shiftPosition / columnCount) {
                xEnd = columnCount - 1;
                yEnd = -1;
              } else {
                xEnd = -1;
                yEnd = 0;
              }
            } else {
              shiftPosition = fromPosition - 1;

              // With two columns, moving from 2 to 1 crosses a row, so cell 1 slides one column
              // left and one row down into slot 2.
              if (fromPosition / columnCount != shiftPosition / columnCount) {
                // the row will changed
                xEnd = -(columnCount - 1);
                yEnd = 1;
              } else {
                // the row will not changed
                xEnd = 1;
                yEnd = 0;
              }
            }

            ViewGroup moveView = (ViewGroup)getChildAt(shiftPosition - getFirstVisiblePosition());
            TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, xStart, 
                TranslateAnimation.RELATIVE_TO_SELF, xEnd,
                TranslateAnimation.RELATIVE_TO_SELF, yStart, 
                TranslateAnimation.RELATIVE_TO_SELF, yEnd);

            // Keeps each cell drawn at its shifted spot after the animation ends, until the
            // adapter refresh redraws the grid.
            animation.setFillAfter(true);
            animation.setDuration(400);
            // A neighbour scrolled off screen has no view to slide.
            if (moveView != null) {
              moveView.startAnimation(animation);
            }
            // Advances one cell per step, so after the loop fromPosition equals toPosition.
            fromPosition = shiftPosition;
            if (fromPosition == toPosition) {
              lastAnimationInfo = animation.toString();
            }

            getAdapter();

            animation.setAnimationListener(new ShiftAnimationListener(this));
          }
        }
        // Every move during a drag is consumed so the grid does not also scroll or select from it.
        return true;
      }
    }
    return super.onTouchEvent(ev);
  }

  final void endDrag() { // remove drag image view from root view and recover the
                          // view.
    if (!animating) {
      ((HomeGridAdapter)getAdapter()).notifyDataSetChanged();
      removeDragView();
      dragEnded = true;
    } else {
      // While a slide is running the floating image stays, and dragEnded records that the drag was
      // not finished.
      dragEnded = false;
    }
  }

  final void removeDragView() {
    if (dragImage != null) {
      windowManager.removeView(dragImage);
      // Clearing the field ends drag mode for later events in onTouchEvent.
      dragImage = null;
    }
  }

}
