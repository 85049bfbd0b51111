package com.peldevo.tv.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
			view = owner.inflater.inflate(2130903052, null);
		TextView textview = (TextView) view.findViewById(2131230763);
		owner.themeHelper.setTextTheme(owner.activity, textview, 2131165192);
		textview.setText(owner.items[i]);
		return view;
	}
}
