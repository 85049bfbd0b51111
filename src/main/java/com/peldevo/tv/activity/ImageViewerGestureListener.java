package com.peldevo.tv.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ImageViewerGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final WebImageViewerActivity activity;

  ImageViewerGestureListener(WebImageViewerActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onDoubleTap(MotionEvent e)
  {
    return activity.onDoubleTap();
  }

  /**
   * Only horizontal travel over 120 px counts, and e1 can be null. A leftward swipe calls
   * showNextImage; a rightward one shows the previous image.
   */
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    boolean handled = false;

    if ((e1 != null) && (e2 != null)) {
      if (e1.getX() - e2.getX() > 120.0F) {
        activity.showNextImage();

        handled = true;
      } else if (e1.getX() - e2.getX() < -120.0F) {
        activity.showPreviousImage();

        handled = true;
      }
    }
    return handled;
  }

  public final boolean onSingleTapConfirmed(MotionEvent e)
  {
    activity.onSingleTap();
    return true;
  }
}
