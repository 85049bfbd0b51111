/*
 * Lists SectionGroup titles in section_row rows with a status icon chosen by section type. The
 * icon is vicon when the SectionManager holds any section of that type, and new_subscribe
 * otherwise. The check is by type only, not by id, so every section sharing a type shows the same
 * icon. The badge image view is removed from layout on every bind.
 */
package com.peldevo.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class SectionListAdapter extends BaseAdapter {
	private Context context;
	private SectionListHolder holder;
	/**
	 * Singleton store, queried by section type on each bind.
	 */
	private SectionManager sectionStore;
	private LayoutInflater inflater;
	private List sections;

	public SectionListAdapter(Context context, List sections) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.sections = sections;
		sectionStore = SectionManager.getInstance(context);
	}

	@Override
	public final int getCount() {
		return sections.size();
	}

	@Override
	public final Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SectionGroup sectionGroup = (SectionGroup) sections.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_row, null);
			holder = new SectionListHolder(this, (byte) 0);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.section_add);
			convertView.setTag(holder);
		} else {
			holder = (SectionListHolder) convertView.getTag();
		}
		// Looks up the ThemeManager singleton on every bind instead of keeping it in a field.
		ThemeManager.getInstance(context).setTextTheme(context, holder.titleView, R.color.section_name_text_color);
		// GONE, not INVISIBLE, so the hidden badge takes no space and the title moves into it.
		holder.badgeView.setVisibility(View.GONE);
		holder.titleView.setText(sectionGroup.getTitle());
		// Both branches set the icon, so a recycled row never keeps the icon of its previous
		// section.
		if (sectionStore.hasSectionOfType(sectionGroup.getSectionType())) {
			holder.statusIcon.setImageResource(R.drawable.vicon);
		} else {
			holder.statusIcon.setImageResource(R.drawable.new_subscribe);
		}
		return convertView;
	}
}
