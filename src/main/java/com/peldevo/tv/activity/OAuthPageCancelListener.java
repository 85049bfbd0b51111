/*
 * Cancels the OAuthPageTask with interruption when its loading dialog is cancelled, then dismisses
 * the task's progressDialog and sets it to null.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class OAuthPageCancelListener implements DialogInterface.OnCancelListener {
	private final OAuthPageTask task;

	OAuthPageCancelListener(OAuthPageTask pageTask) {
		task = pageTask;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		if (task.progressDialog != null) {
			task.progressDialog.dismiss();
			task.progressDialog = null;
		}
	}
}
