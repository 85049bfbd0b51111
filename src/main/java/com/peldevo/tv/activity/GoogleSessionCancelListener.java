/*
 * When the loading dialog is cancelled, cancels the GoogleSessionTask with interruption, then
 * dismisses and clears its progressDialog so the task no longer holds it.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class GoogleSessionCancelListener implements DialogInterface.OnCancelListener {

	private final GoogleSessionTask task;

	GoogleSessionCancelListener(GoogleSessionTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
		if (task.progressDialog != null) {
			task.progressDialog.dismiss();
			task.progressDialog = null;
		}
	}
}
