package com.peldevo.tv.activity;

import android.app.Activity;

import com.peldevo.tv.util.UiHelper;

final class SectionLoadCallbackRefresh implements SectionLoadCallback {
	final Activity activity;

	SectionLoadCallbackRefresh(Activity activity1) {
		activity = activity1;
	}

	@Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(activity, false, false);
	}
}
