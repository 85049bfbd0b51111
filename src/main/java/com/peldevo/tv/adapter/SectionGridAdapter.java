/*
 * Binds SectionGroup titles and avatars into grid cells. It reuses the more_section layout but
 * touches only the title and avatar views in it. The avatar border, the text color and the avatar
 * alpha come from the ThemeManager singleton on each bind, and no subscription state is shown.
 */
package com.peldevo.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class SectionGridAdapter extends BaseAdapter {
	private Context context;
	private ThemeManager themeHelper;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; it only refers to the row currently being bound.
	 */
	private SectionGridHolder holder;
	private List sections;

	public SectionGridAdapter(Context context, List sections) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.sections = sections;
		themeHelper = ThemeManager.getInstance(context);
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
			// Same layout as the more-section rows; the status icon and badge views in it are left
			// as the layout inflates them.
			convertView = inflater.inflate(R.layout.more_section, null);
			holder = new SectionGridHolder(this, (byte) 0);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (SectionGridHolder) convertView.getTag();
		}

		holder.titleView.setText(sectionGroup.getTitle());
		themeHelper.setForegroundTheme(context, (FrameLayout) convertView.findViewById(R.id.avatar_layout),
				R.drawable.default_avatar_level2_border);
		themeHelper.setTextTheme(context, holder.titleView, R.color.section_name_text_color);
		themeHelper.applyAlpha(holder.avatarView);
		// The avatar is loaded after the theming calls, on every bind, so a recycled cell asks for
		// the avatar of its new section.
		ImageLoader.display(sectionGroup.getAvatar(), holder.avatarView);
		return convertView;
	}
}
