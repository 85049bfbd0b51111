package com.peldevo.tv.activity;

import android.content.DialogInterface;

/**
 * Cancels the section group load when its loading dialog is cancelled.
 */
final class SectionLoadCancelListener2
  implements DialogInterface.OnCancelListener
{
  final SectionLoadTask2 task;

  SectionLoadCancelListener2(SectionLoadTask2 task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.cancel(true);
  }
}
