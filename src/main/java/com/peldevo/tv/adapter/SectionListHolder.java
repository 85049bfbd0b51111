/*
 * Holds the badge, title and status-icon views of one section_row row, stored in the row's tag for
 * reuse.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionListHolder {
	public ImageView badgeView;
	public TextView titleView;
	public ImageView statusIcon;
	final SectionListAdapter adapter;

	private SectionListHolder(SectionListAdapter adapter) {
		this.adapter = adapter;
	}

	SectionListHolder(SectionListAdapter adapter, byte unused) {
		this(adapter);
	}
}
