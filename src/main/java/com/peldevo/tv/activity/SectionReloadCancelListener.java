/*
 * On dialog cancel, cancels the reload task with interruption, then dismisses the task's progress
 * dialog and clears the task's reference to it.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SectionReloadCancelListener
  implements DialogInterface.OnCancelListener
{
  final SectionReloadTask task;

  SectionReloadCancelListener(SectionReloadTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.cancel(true);
    if (this.task.progressDialog != null) {
      this.task.progressDialog.dismiss();
      this.task.progressDialog = null;
    }
  }
}
