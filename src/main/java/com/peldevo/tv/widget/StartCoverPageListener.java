/*
 * Dialog button listener that opens CoverPageActivity as a launcher-style main entry, then closes
 * the widget configuration activity.
 */
package com.peldevo.tv.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.peldevo.tv.activity.CoverPageActivity;

final class StartCoverPageListener implements DialogInterface.OnClickListener {
	final WidgetConfigActivity activity;

	StartCoverPageListener(WidgetConfigActivity widgetConfigActivity) {
		this.activity = widgetConfigActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, CoverPageActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		activity.startActivity(intent);
		// Finishing here means the configuration ends with whatever result is already set, not the
		// section list.
		activity.finish();
	}
}
