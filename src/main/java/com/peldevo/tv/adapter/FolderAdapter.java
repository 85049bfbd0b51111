/*
 * Lists Folder objects in folder_row rows showing the folder name, its unread count and a
 * more-arrow. The arrow appears only when the folder has a sub-folder list. Rows are recycled
 * through a FolderHolder kept in the view tag. Theme text colors, and the arrow image when the
 * arrow is visible, are reapplied on each bind.
 */
package com.peldevo.tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.model.Folder;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

public final class FolderAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ThemeManager themeHelper;
	private LayoutInflater inflater;
	private FolderHolder holder;
	/**
	 * Raw list whose elements getView casts to Folder.
	 */
	private List folders;

	public FolderAdapter(BaseActivity activity, List folders) {
		inflater = LayoutInflater.from(activity);
		this.folders = folders;
		this.activity = activity;
		themeHelper = activity.getThemeManager();
	}

	@Override
	public final int getCount() {
		return folders.size();
	}

	@Override
	public final Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row returns its FolderHolder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.folder_row, null);
			holder = new FolderHolder(this, (byte) 0);
			holder.unreadView = (TextView) convertView.findViewById(R.id.tv_read_num);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder) convertView.getTag();
		}
		Folder holderFolder = (Folder) folders.get(position);
		holder.nameView.setText(holderFolder.getFolderName());
		holder.unreadView.setText(holderFolder.getUnReadNum());
		// A null sub-folder list hides the arrow, while any non-null list, even an empty one,
		// shows it. INVISIBLE keeps the arrow's space, so the name and count columns stay aligned.
		if (holderFolder.getSubFolderList() == null) {
			holder.arrowIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			// The themed arrow image is set only in the visible case, since a hidden arrow needs
			// none.
			themeHelper.setImageTheme(activity, holder.arrowIcon, R.drawable.more2_press);
		}
		themeHelper.setTextTheme(activity, holder.nameView, R.color.bg_menu_item);
		themeHelper.setTextTheme(activity, holder.unreadView, R.color.bg_menu_item_subtitle);
		return convertView;
	}

}
