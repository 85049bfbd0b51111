/*
 * Holds the child views of one add-section row so that a recycled row can be rebound without
 * searching its view tree again.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AddCustomSectionHolder {
	public ImageView avatarView;
	public TextView titleView;
	public TextView descriptionView;
	public ImageView checkIcon;
	public ImageView typeIcon;
	/**
	 * Owning adapter, set once at construction.
	 */
	final AddCustomSectionAdapter adapter;

	private AddCustomSectionHolder(AddCustomSectionAdapter adapter) {
		this.adapter = adapter;
	}

	AddCustomSectionHolder(AddCustomSectionAdapter adapter, byte unused) {
		this(adapter);
	}
}
