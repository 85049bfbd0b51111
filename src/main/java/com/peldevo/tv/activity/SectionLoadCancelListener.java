/*
 * When the user cancels the loading dialog, this cancels the SectionLoadTask and allows its thread
 * to be interrupted.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SectionLoadCancelListener implements DialogInterface.OnCancelListener {
	final SectionLoadTask task;

	SectionLoadCancelListener(SectionLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
