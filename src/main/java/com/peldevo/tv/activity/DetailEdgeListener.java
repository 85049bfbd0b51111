/*
 * Handles the content view's page-edge callbacks. Reaching the start scrolls the paged view back
 * one page, and reaching the end applies the activity's slide setting.
 */
package com.peldevo.tv.activity;

import com.peldevo.widgets.PageActionListener;

final class DetailEdgeListener implements PageActionListener {

	final DetailActivity activity;
	
	DetailEdgeListener(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public final void showPrevious() {
		activity.pagedView.scrollToPrevious(true);
	}
	@Override
	public final void showNext() {
		activity.applySlideSetting();
	}
}
