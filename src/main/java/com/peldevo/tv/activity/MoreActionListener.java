package com.peldevo.tv.activity;

final class MoreActionListener implements SectionLoadCallback {

	private final MoreActivity activity;

	MoreActionListener(MoreActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each loaded section triggers applyOrientation on the activity.
	 */
	@Override
	public void onSectionLoaded() {
		activity.applyOrientation();
	}
}
