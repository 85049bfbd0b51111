/*
 * Binds a list of SectionGroup objects to add_section_item rows for an AddCustomSectionActivity.
 * Each row shows a title, a description and an avatar, plus a type badge chosen from the verified
 * flag and the section type. The check icon is shown only when the SectionManager does not already
 * contain that section. Rows are recycled through a holder kept in the view tag, and theme colors
 * and backgrounds from the activity's ThemeManager are applied on every bind, so a reused row
 * follows the current theme.
 */
package com.peldevo.tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.AddCustomSectionActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class AddCustomSectionAdapter extends BaseAdapter {
	private AddCustomSectionActivity activity;
	private ThemeManager themeHelper;
	private LayoutInflater inflater;
	private AddCustomSectionHolder holder;
	/**
	 * Singleton store, asked once per bound row whether that section is already present.
	 */
	private SectionManager sectionStore;
	/**
	 * Raw list whose elements getView casts to SectionGroup, so any other element type throws
	 * ClassCastException when its row is drawn.
	 */
	private List sections;

	public AddCustomSectionAdapter(AddCustomSectionActivity activity, List sections) {
		inflater = LayoutInflater.from(activity);
		this.sections = sections;
		this.activity = activity;
		sectionStore = SectionManager.getInstance(activity);
		themeHelper = activity.getThemeManager();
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
		// The row id is just the position, so ids move whenever the list contents shift.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SectionGroup sectionGroup = (SectionGroup) sections.get(position);
		// Only a brand new row is inflated and searched with findViewById; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_section_item, null);
			holder = new AddCustomSectionHolder(this, (byte) 0);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.section_avatar);
			holder.titleView = (TextView) convertView.findViewById(R.id.section_name);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.section_description);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.section_type);
			convertView.setTag(holder);
		} else {
			holder = (AddCustomSectionHolder) convertView.getTag();
		}

		holder.titleView.setText(sectionGroup.getTitle());
		// Badge choice: an unverified section gets vicon; a verified SINA_DEFINED section gets the
		// forkids badge; a verified section of any other type gets the gt icon.
		if (sectionGroup.isVerified()) {
			if (sectionGroup.getSectionType() == SectionType.SINA_DEFINED) {
				holder.typeIcon.setImageResource(R.drawable.vip_media_badge_forkids);
			} else {
				holder.typeIcon.setImageResource(R.drawable.buddy_account_gt_icon);
			}
		} else {
			holder.typeIcon.setImageResource(R.drawable.vicon);
		}
		holder.descriptionView.setText(sectionGroup.getDescription());
		// A section the store already holds gets an INVISIBLE check icon, which still keeps its
		// layout space, so rows keep the same width either way.
		if (sectionStore.containsSection(sectionGroup.getSectionId(), sectionGroup.getSectionType())) {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.VISIBLE);
		}
		ImageLoader.display(sectionGroup.getAvatar(), holder.avatarView);
		// Theme calls run on every bind, not only at inflation, because a recycled row may have
		// been styled under a different theme.
		themeHelper.setTextTheme(activity, holder.titleView, R.color.section_name_text_color);
		themeHelper.setTextTheme(activity, holder.descriptionView, R.color.section_description_color);
		themeHelper.setBackgroundTheme(activity, holder.avatarView, R.drawable.toolbar_bg);

		return convertView;
	}

}
