/*
 * Cancels the section search task, interrupting its background fetch, when its first-page
 * searching dialog is cancelled.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class CustomSectionSearchCancelListener implements DialogInterface.OnCancelListener {

	final CustomSectionSearchTask task;

	CustomSectionSearchCancelListener(CustomSectionSearchTask searchTask) {
		this.task = searchTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
