/*
 * Cancels the section-group load task, with thread interruption, when its loading dialog is
 * cancelled; Android then skips the task's onPostExecute.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SectionGroupLoadCancelListener
  implements DialogInterface.OnCancelListener
{
  final SectionGroupLoadTask task;

  SectionGroupLoadCancelListener(SectionGroupLoadTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.cancel(true);
  }
}
