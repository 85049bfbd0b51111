/*
 * Cancels the OAuthTokenTask, interrupting its background work, when the task's loading dialog is
 * cancelled.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class OAuthTokenCancelListener implements DialogInterface.OnCancelListener {
	private final OAuthTokenTask task;

	OAuthTokenCancelListener(OAuthTokenTask tokenTask) {
		task = tokenTask;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
