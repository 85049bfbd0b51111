/*
 * Positive-button listener of the clear-cache confirmation dialog; it starts a ClearCacheTask on
 * the preference activity held by the owning click listener.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class ClearCacheConfirmListener
  implements DialogInterface.OnClickListener
{
  final XgPadPreferenceClickListener owner;

  ClearCacheConfirmListener(XgPadPreferenceClickListener listener)
  {
    this.owner = listener;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    new ClearCacheTask(this.owner.activity).execute(new String[0]);
  }
}
