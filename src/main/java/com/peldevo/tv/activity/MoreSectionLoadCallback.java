package com.peldevo.tv.activity;

final class MoreSectionLoadCallback implements SectionLoadCallback {

	private final MoreActivity activity;

	MoreSectionLoadCallback(MoreActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each loaded section triggers showLoadedSection on the activity.
	 */
	@Override
	public void onSectionLoaded() {
		activity.showLoadedSection();
	}
}
