/*
 * Shows a list of sections as member rows with a name, an optional screen-name subtitle, a
 * following badge and an avatar. getView reuses a MemberViewHolder stored in the row tag. With an
 * avatar URL it themes the frame and hands the URL to ImageLoader; without one it shows a built-in
 * profile icon chosen by section type. The list given to the constructor is read directly, so its
 * contents decide getCount and getItem.
 */
package com.peldevo.tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.TweetActivity;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class SectionMemberAdapter extends BaseAdapter {

	private List sections;
	/**
	 * Only the holder of the row most recently bound; each getView reassigns it before use.
	 */
	private MemberViewHolder holder;
	private LayoutInflater inflater;
	private TweetActivity activity;
	private ThemeManager themeManager;

	public SectionMemberAdapter(TweetActivity context, List sections) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.sections = sections;
		this.activity = context;
		this.themeManager = context.getThemeManager();
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Section section = (Section) sections.get(position);
		final String avatar = section.getAvatar();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_member_item, null);
			holder = new MemberViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.member_userIcon);
			holder.name = (TextView) convertView.findViewById(R.id.member_userName);
			holder.subtitle = (TextView) convertView.findViewById(R.id.member_info);
			holder.badge = (ImageView) convertView.findViewById(R.id.member_following_icon);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		themeManager.setTextTheme(activity, holder.name,
				R.color.section_item_text);
		holder.name.setText(section.getTitle());

		// A null screen name sets the subtitle to GONE, which removes it from the layout instead
		// of leaving a blank line.
		if (section.getScreenName() != null) {
			holder.subtitle.setText(section.getScreenName());
			holder.subtitle.setVisibility(View.VISIBLE);
		} else {
			holder.subtitle.setVisibility(View.GONE);
		}

		// The badge shows when a boolean preference keyed by the section id is true, read through
		// the parent's context.
		if (Preferences.getBoolean(section.getId(), parent.getContext())) {
			holder.badge.setImageResource(R.drawable.following_icon);
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}

		// The frame is not kept in the holder, so it is looked up on every bind.
		FrameLayout frame = (FrameLayout) convertView
				.findViewById(R.id.member_userIcon_frame);
		// Without an avatar, the frame loses its foreground and the icon is scaled to fit inside
		// on a themed background; SINA, QQ, NETEASE, RENREN, KAIXIN and PELDEVO each map to their
		// own profile drawable.
		if (avatar == null) {
			frame.setForeground(null);
			holder.avatar.setScaleType(ScaleType.CENTER_INSIDE);
			themeManager.setBackgroundTheme(activity, holder.avatar,
					R.drawable.cover_backgound);
			SectionType sectionType = section.getSectionType();
			if (sectionType == SectionType.SINA) {
				holder.avatar.setImageResource(R.drawable.profile_sina);
			} else if (sectionType == SectionType.QQ) {
				holder.avatar.setImageResource(R.drawable.profile_qq);
			} else if (sectionType == SectionType.NETEASE) {
				holder.avatar.setImageResource(R.drawable.profile_netease);
			} else if (sectionType == SectionType.RENREN) {
				holder.avatar.setImageResource(R.drawable.profile_renren);
			} else if (sectionType == SectionType.KAIXIN) {
				holder.avatar.setImageResource(R.drawable.profile_kaixin);
			} else if (sectionType == SectionType.PELDEVO) {
				holder.avatar.setImageResource(R.drawable.profile_peldevo);
			}
		} else {
			// With an avatar, the frame and background take the themed item drawables and the
			// image is cropped to fill, so the loaded picture covers the whole icon.
			themeManager.setForegroundTheme(activity, frame, R.drawable.grid_item_foreground);
			themeManager.setBackgroundTheme(activity, holder.avatar,
					R.drawable.item_background);
			holder.avatar.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.display(avatar, holder.avatar);
		}
		return convertView;
	}
}
