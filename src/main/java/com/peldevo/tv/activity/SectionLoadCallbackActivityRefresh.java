package com.peldevo.tv.activity;

import android.app.Activity;

import com.peldevo.tv.util.UiHelper;

final class SectionLoadCallbackActivityRefresh implements SectionLoadCallback {
	final Activity activity;

	SectionLoadCallbackActivityRefresh(Activity activity1) {
		activity = activity1;
	}

	@Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(activity, false, false);
	}
}
