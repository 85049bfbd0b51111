/*
 * When the loading dialog is cancelled, this cancels the NextPageTask with interruption allowed.
 * The task's onCancelled then clears the activity's loading flag.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

	final class NextPageCancelListener implements DialogInterface.OnCancelListener {

	    final NextPageTask task;

	    NextPageCancelListener(NextPageTask nextPageTask) {
	        this.task = nextPageTask;
	    }

	    @Override
	    public final void onCancel(DialogInterface dialog) {
	        task.cancel(true);
	    }
}
