package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class RegisterTaskCancelListener implements DialogInterface.OnCancelListener {
	final RegisterTask task;

	RegisterTaskCancelListener(RegisterTask registertask) {
		task = registertask;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		task.cancel(true);
	}
}
