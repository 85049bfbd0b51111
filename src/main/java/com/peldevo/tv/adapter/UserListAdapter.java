/*
 * Shows users as rows with a screen name and an optional avatar. addUsers appends to an internal
 * list, which starts empty, and notifies so the list redraws. getView reuses a TextImageHolder
 * kept in the row tag and themes the name on every bind.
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
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class UserListAdapter extends BaseAdapter {
	private List users = new ArrayList();
	/**
	 * Only the holder of the row most recently bound; it is reassigned at the top of each getView.
	 */
	private TextImageHolder holder;
	private LayoutInflater inflater;
	private BaseActivity activity;
	private ThemeManager themeManager;

	public UserListAdapter(BaseActivity activity) {
		super();
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.themeManager = activity.getThemeManager();
	}

	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addUsers(List users) {
		// Appends without checking for duplicates, so adding the same user twice shows two rows.
		this.users.addAll(users);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_image_item, null);
			holder = new TextImageHolder(this, (byte) 0);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.member_userName);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.member_userIcon);
			convertView.setTag(holder);
		} else {
			holder = (TextImageHolder) convertView.getTag();
		}
		themeManager.setTextTheme(activity, holder.titleView,
				R.color.section_item_text);
		final UserInfo user = (UserInfo) users.get(position);
		holder.titleView.setText(user.getScreenName());
		// When the avatar is null, the frame is hidden, as in a new row.
		if (user.getAvatar() != null) {
			// The frame is made visible again because a recycled row may have hidden it for a user
			// without an avatar; the icon is themed with the section drawable before
			// ImageLoader.display is called.
			convertView.findViewById(R.id.member_userIcon_frame)
					.setVisibility(View.VISIBLE);
			activity.getThemeManager().setForegroundTheme(activity, (FrameLayout) convertView.findViewById(R.id.member_userIcon_frame), R.drawable.grid_item_foreground);
			activity.getThemeManager().setImageTheme(activity, holder.iconView,
					R.drawable.section);
			ImageLoader.display(user.getAvatar(), holder.iconView);
			
		} else {
			convertView.findViewById(R.id.member_userIcon_frame)
					.setVisibility(View.GONE);
		}
		return convertView;
	}

}
