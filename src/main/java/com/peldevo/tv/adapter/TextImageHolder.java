/*
 * Holds a title text view and an icon image view for one UserListAdapter row, kept with the row
 * for reuse.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TextImageHolder {
	public TextView titleView;
	public ImageView iconView;
	final UserListAdapter adapter;

	private TextImageHolder(UserListAdapter adapter) {
		this.adapter = adapter;
	}

	TextImageHolder(UserListAdapter adapter, byte unused) {
		this(adapter);
	}
}
