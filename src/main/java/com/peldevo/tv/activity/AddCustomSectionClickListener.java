/*
 * Starts a CustomSectionSearchTask for the owning activity on each click, passing the activity's
 * current keyword as the task's single argument.
 */
package com.peldevo.tv.activity;

import android.view.View;

final class AddCustomSectionClickListener
  implements View.OnClickListener
{
  final AddCustomSectionActivity activity;

  AddCustomSectionClickListener(AddCustomSectionActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    CustomSectionSearchTask loader = new CustomSectionSearchTask(activity);
    loader.execute(new String[] { this.activity.keyword });
  }
}
