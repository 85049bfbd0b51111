/*
 * When the comment loading dialog is cancelled, this cancels the running CommentPostTask with
 * interruption allowed.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class CommentCancelListener implements DialogInterface.OnCancelListener {

	final CommentPostTask task;

	CommentCancelListener(CommentPostTask commentPostTask) {
		task = commentPostTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
