/*
 * Shows SectionGroup rows in the more_section layout for a MoreActivity, each with a title, a
 * themed avatar frame and an avatar image. A SectionManager check sets the row state. A section
 * the store already holds hides the status icon and shows the badge. Any other section shows the
 * subscribe icon and removes the badge from layout. The holder is a local variable taken from a
 * recycled row's tag rather than a field.
 */
package com.peldevo.tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.MoreActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class MoreSectionAdapter extends BaseAdapter {
	private MoreActivity activity;
	private ThemeManager themeHelper;
	private LayoutInflater inflater;
	/**
	 * Singleton store consulted on each bind for the subscribed state.
	 */
	private SectionManager sectionStore;
	private boolean expanded = false;
	private List sections;

	public final void expand() {
		expanded = true;
	}

	public MoreSectionAdapter(MoreActivity activity, List sections) {
		inflater = LayoutInflater.from(activity);
		this.sections = sections;
		this.activity = activity;
		sectionStore = SectionManager.getInstance(activity);
		// Takes the ThemeManager singleton for the activity rather than the activity's own
		// manager.
		themeHelper = ThemeManager.getInstance(activity);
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
		MoreSectionHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_section, null);
			holder = new MoreSectionHolder(this, (byte) 0);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.badgeView = (TextView) convertView.findViewById(R.id.tv_badge);
			convertView.setTag(holder);
		} else {
			holder = (MoreSectionHolder) convertView.getTag();
		}

		holder.titleView.setText(sectionGroup.getTitle());

		themeHelper.setForegroundTheme(activity, (FrameLayout) convertView.findViewById(R.id.avatar_layout),
				R.drawable.default_avatar_level2_border);
		themeHelper.setTextTheme(activity, holder.titleView, R.color.bg_menu_item);
		// The alpha is reapplied to the avatar on every bind, so recycled rows pick up the current
		// theme.
		themeHelper.applyAlpha(holder.avatarView);

		// The badge is GONE rather than INVISIBLE when not subscribed, so it frees its layout
		// space; the status icon only turns INVISIBLE.
		if (sectionStore.containsSection(sectionGroup.getSectionId(), sectionGroup.getSectionType())) {
			holder.statusIcon.setVisibility(View.INVISIBLE);
			holder.badgeView.setVisibility(View.VISIBLE);
		} else {
			// The icon image is set only when the icon will be visible; the other branch hides it
			// instead.
			holder.statusIcon.setImageResource(R.drawable.new_subscribe_press);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.badgeView.setVisibility(View.GONE);

		}
		holder.avatarView.setVisibility(View.VISIBLE);
		// Resets the avatar to the default image before ImageLoader is asked for this section's
		// avatar, replacing whatever a recycled row showed before.
		holder.avatarView.setImageResource(R.drawable.default_avatar);
		ImageLoader.display(sectionGroup.getAvatar(), holder.avatarView);
		return convertView;
	}

}
