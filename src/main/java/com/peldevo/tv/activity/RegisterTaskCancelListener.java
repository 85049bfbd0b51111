/*
 * When the user cancels the loading dialog, this cancels the running RegisterTask and allows its
 * thread to be interrupted.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class RegisterTaskCancelListener implements DialogInterface.OnCancelListener {
	final RegisterTask task;

	RegisterTaskCancelListener(RegisterTask registerTask) {
		task = registerTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
