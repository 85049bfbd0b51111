package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevo.tv.R;

final class SectionSlideMenuAdapter extends BaseAdapter {
	final SectionSlidePopup owner;

	private SectionSlideMenuAdapter(SectionSlidePopup sectionpopup) {
		super();
		owner = sectionpopup;
	}

	SectionSlideMenuAdapter(SectionSlidePopup sectionpopup, byte byte0) {
		this(sectionpopup);
	}

	@Override
	public final int getCount() {
		return owner.items.length;
	}

	@Override
	public final Object getItem(int i) {
		return owner.items[i];
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = owner.inflater.inflate(R.layout.common_section_row, null);
		TextView textview = (TextView) view.findViewById(R.id.title);
		owner.themeHelper.setTextTheme(owner.activity, textview, R.color.common_section_row_title_color);
		textview.setText(owner.items[i]);
		return view;
	}
}
