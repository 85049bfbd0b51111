/*
 * Dialog button listener that only finishes the widget configuration activity it holds, whatever
 * button or dialog triggered it.
 */
package com.peldevo.tv.widget;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	final WidgetConfigActivity activity;

	FinishActivityListener(WidgetConfigActivity widgetConfigActivity) {
		this.activity = widgetConfigActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
