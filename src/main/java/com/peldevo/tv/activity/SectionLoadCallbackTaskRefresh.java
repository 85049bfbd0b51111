package com.peldevo.tv.activity;

import com.peldevo.tv.util.UiHelper;

final class SectionLoadCallbackTaskRefresh implements SectionLoadCallback {
	final SectionLoadTask task;

	SectionLoadCallbackTaskRefresh(SectionLoadTask sectionloadtask) {
		task = sectionloadtask;
	}

	@Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(task.activity, false, false);
	}
}
