/*
 * Cancels the send task, with thread interruption, when the forwarding progress dialog is
 * cancelled.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class TweetForwardCancelListener
  implements DialogInterface.OnCancelListener
{
  final TweetSendTask task;

  TweetForwardCancelListener(TweetSendTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    this.task.cancel(true);
  }
}
