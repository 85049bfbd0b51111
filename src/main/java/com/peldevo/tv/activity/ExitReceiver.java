/*
 * Finishes the owning activity when it receives the "exit_all_activity" broadcast, which
 * LogoutClickListener sends. Other actions are ignored.
 */
package com.peldevo.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {

	final BaseActivity activity;
	
	ExitReceiver(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("exit_all_activity")) {
			activity.finish();
		}
	}
}
