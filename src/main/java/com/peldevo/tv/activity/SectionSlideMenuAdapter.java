/*
 * Adapts the owning SectionSlidePopup's items array to list rows, one themed title per entry, with
 * each position as its id. Row views are reused when the list passes one back, and theme and text
 * are applied again each time because a reused row may have shown another entry.
 */
package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevo.tv.R;

final class SectionSlideMenuAdapter extends BaseAdapter {
	final SectionSlidePopup owner;

	SectionSlideMenuAdapter(SectionSlidePopup slidePopup) {
		super();
		owner = slidePopup;
	}

	@Override
	public final int getCount() {
		return owner.items.length;
	}

	@Override
	public final Object getItem(int position) {
		return owner.items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = owner.inflater.inflate(R.layout.common_section_row, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		owner.themeHelper.setTextTheme(owner.activity, title, R.color.common_section_row_title_color);
		title.setText(owner.items[position]);
		return view;
	}
}
