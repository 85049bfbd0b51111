/*
 * Keeps the title and avatar views of one grid cell in the cell's tag so a recycled cell is
 * rebound directly.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionGridHolder {
	public TextView titleView;
	public ImageView avatarView;
	final SectionGridAdapter adapter;

	private SectionGridHolder(SectionGridAdapter adapter) {
		this.adapter = adapter;
	}

	SectionGridHolder(SectionGridAdapter adapter, byte unused) {
		this(adapter);
	}
}
