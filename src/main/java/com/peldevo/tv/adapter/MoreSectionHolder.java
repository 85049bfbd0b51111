/*
 * Holds the avatar, title, status icon and badge views of one more_section row for reuse through
 * the row's tag.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MoreSectionHolder {
	public ImageView avatarView;
	public TextView titleView;
	public ImageView statusIcon;
	public TextView badgeView;
	/**
	 * Owning adapter, set once at construction.
	 */
	final MoreSectionAdapter adapter;

	private MoreSectionHolder(MoreSectionAdapter adapter) {
		this.adapter = adapter;
	}

	MoreSectionHolder(MoreSectionAdapter adapter, byte unused) {
		this(adapter);
	}
}
