/*
 * When a section finishes loading, starts the section slide screen from the activity passed at
 * construction, with both boolean flags false.
 */
package com.peldevo.tv.activity;

import android.app.Activity;

import com.peldevo.tv.util.UiHelper;

final class SectionSlideStartCallback implements SectionLoadCallback {
	final Activity activity;

	SectionSlideStartCallback(Activity startingActivity) {
		activity = startingActivity;
	}

	@Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(activity, false, false);
	}
}
