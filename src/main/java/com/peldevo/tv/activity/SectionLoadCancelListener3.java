package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class SectionLoadCancelListener3 implements DialogInterface.OnCancelListener {

	final SectionLoadTask3 task;

	SectionLoadCancelListener3(SectionLoadTask3 sectionLoadTask) {
		this.task = sectionLoadTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
