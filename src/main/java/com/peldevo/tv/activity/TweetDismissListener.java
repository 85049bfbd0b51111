package com.peldevo.tv.activity;

import android.widget.PopupWindow;

/**
 * Reloads the selected sections and their label when the popup closes.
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
    activity.loadSelectedSections();
  }
}
