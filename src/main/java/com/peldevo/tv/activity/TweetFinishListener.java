/*
 * Finishes the tweet activity when a dialog button is clicked, whichever button it is.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class TweetFinishListener
  implements DialogInterface.OnClickListener
{
  final TweetActivity activity;

  TweetFinishListener(TweetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
