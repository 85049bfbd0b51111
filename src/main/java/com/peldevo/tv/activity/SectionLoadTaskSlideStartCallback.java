/*
 * Once the section loads, opens the section slide screen from the activity held by the given
 * SectionLoadTask, with both flags false.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.util.UiHelper;

final class SectionLoadTaskSlideStartCallback implements SectionLoadCallback {
	final SectionLoadTask task;

	SectionLoadTaskSlideStartCallback(SectionLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(task.activity, false, false);
	}
}
