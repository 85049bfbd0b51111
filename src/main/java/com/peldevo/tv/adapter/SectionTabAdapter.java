/*
 * Renders SectionGroup titles as tabs from the section_tab layout and highlights the tab at
 * selectedIndex. The initial selection comes from the App singleton's stored section group
 * position. setSelectedIndex changes the selection and triggers a rebind. The selected tab gets a
 * fixed highlight text color with a themed background, while other tabs get a themed text color
 * with a fixed normal background.
 */
package com.peldevo.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class SectionTabAdapter extends BaseAdapter {
	private SectionTabHolder holder;
	/**
	 * The empty initial list is replaced by the constructor argument.
	 */
	private List sections = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted tab. No range check is made, so a value outside the list
	 * highlights no tab.
	 */
	private int selectedIndex = 0;
	private Context context;
	private ThemeManager themeHelper;

	public SectionTabAdapter(Context context, List sections) {
		inflater = LayoutInflater.from(context);
		this.sections = sections;
		this.context = context;
		selectedIndex = App.getInstance().getSectionGroupPosition();
		themeHelper = ThemeManager.getInstance(context);
	}

	@Override
	public final int getCount() {
		return sections.size();
	}

	@Override
	public final Object getItem(int position) {
		// For example, with 4 sections a request for position 7 returns the section at 3.
		if (position > sections.size() - 1) {
			position = sections.size() - 1;
		}
		return sections.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * notifyDataSetChanged rebinds the visible tabs, so the previously selected tab reverts and
	 * the new one is highlighted.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_tab, null);
			holder = new SectionTabHolder(this, (byte) 0);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.backgroundView = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (SectionTabHolder) convertView.getTag();
		}
		String title = ((SectionGroup) sections.get(position)).getTitle();
		// Each branch sets both the text color and the background, so a recycled tab never keeps
		// the look of its other state.
		if (selectedIndex == position) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.bg_menu_item_selected));
			themeHelper.setBackgroundTheme(context, holder.backgroundView, R.drawable.bg_tab_selected);
		} else {
			themeHelper.setTextTheme(context, holder.titleView, R.color.bg_menu_item);
			holder.backgroundView.setBackgroundResource(R.drawable.bg_tab_normal);
		}
		holder.titleView.setText(title);
		return convertView;
	}

}
