package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SectionLoadCancelListener implements DialogInterface.OnCancelListener {
	final SectionLoadTask task;

	SectionLoadCancelListener(SectionLoadTask sectionloadtask) {
		task = sectionloadtask;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		task.cancel(true);
	}
}
