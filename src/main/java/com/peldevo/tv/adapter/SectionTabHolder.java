/*
 * Holds the title view and background layout of one tab, kept in the tab's tag for reuse.
 */
package com.peldevo.tv.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class SectionTabHolder {
	public TextView titleView;
	public RelativeLayout backgroundView;
	final SectionTabAdapter adapter;

	private SectionTabHolder(SectionTabAdapter adapter) {
		this.adapter = adapter;
	}

	SectionTabHolder(SectionTabAdapter adapter, byte unused) {
		this(adapter);
	}
}
