/*
 * Cancels the send task, with thread interruption, when the posting progress dialog is cancelled.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class TweetSendCancelListener
  implements DialogInterface.OnCancelListener
{
  final TweetSendTask task;

  TweetSendCancelListener(TweetSendTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    this.task.cancel(true);
  }
}
