/*
 * When a section has finished loading, this callback opens the section slide screen with both
 * flags set to true.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.util.UiHelper;

final class HomeRefreshCallback implements SectionLoadCallback {
    final HomeActivity activity;

    HomeRefreshCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onSectionLoaded() {
		UiHelper.startSectionSlide(activity, true, true);
    }
}
