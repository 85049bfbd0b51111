/*
 * Cancels the owning SaveImageTask, interrupting its thread if running, when the loading dialog is
 * cancelled.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SaveTaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final SaveImageTask task;

  SaveTaskCancelListener(SaveImageTask task)
  {
    this.task = task;
  }

  public final void onCancel(DialogInterface dialog)
  {
    task.cancel(true);
  }
}
