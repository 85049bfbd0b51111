package com.peldevo.tv.activity;

import android.widget.PopupWindow;

/**
 * Reapplies the activity's orientation handling when the popup closes.
 */
final class TweetDismissListener
  implements PopupWindow.OnDismissListener
{
  final TweetActivity activity;

  TweetDismissListener(TweetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss() {
    activity.applyOrientation();
  }
}
