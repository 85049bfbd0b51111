/*
 * Shows the comments of one Item in item_comment rows for a CommentActivity. Each row gets the
 * author name, the avatar, and the comment text followed by a bracketed relative time that a span
 * colors according to whether the default theme is active. addComment puts a new comment at the
 * top and refreshes the list. An avatar tap goes through CommentClickListener, which reads this
 * adapter's item and activity fields, so those two fields are package-visible.
 */
package com.peldevo.tv.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.CommentActivity;
import com.peldevo.tv.model.Comment;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.util.ThemeManager;
import com.peldevo.tv.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public final class CommentListAdapter extends BaseAdapter {
	/**
	 * Package-visible so CommentClickListener can hand it to SectionLoadTask.
	 */
	CommentActivity activity;
	private ThemeManager themeHelper;
	private LayoutInflater inflater;
	/**
	 * Item whose comments are listed; CommentClickListener reads its first section id and its
	 * section type.
	 */
	Item item;
	private CommentListHolder holder;
	private List comments;

	public CommentListAdapter(Item item, CommentActivity activity, List comments) {
		inflater = LayoutInflater.from(activity);
		this.item = item;
		this.comments = comments;
		this.activity = activity;
		themeHelper = activity.getThemeManager();
	}

	@Override
	public final int getCount() {
		return comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Creates the list if it is null, then inserts at index 0 so the newest comment shows first.
	 * The list passed to the constructor is the same object, so its owner sees the insert too.
	 * notifyDataSetChanged makes the list rebind its visible rows.
	 */
	public final void addComment(Comment comment) {
		if (comments == null) {
			comments = new ArrayList();
		}
		comments.add(0, comment);
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new CommentListHolder(this, (byte) 0);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_author_avatar);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
			holder.authorView = (TextView) convertView.findViewById(R.id.comment_author_name);
			convertView.setTag(holder);
		} else {
			holder = (CommentListHolder) convertView.getTag();
		}
		// Themed defaults are applied before the data, so the avatar is reset to the themed
		// default image before ImageLoader is asked for this author's picture.
		themeHelper.setImageTheme(activity, holder.avatarView, R.drawable.default_avatar);
		themeHelper.setForegroundTheme(activity, (FrameLayout) convertView.findViewById(R.id.comment_avatar_frame_row), R.drawable.avatar_border);
		themeHelper.setTextTheme(activity, holder.authorView, R.color.about_author_name_text_color);
		themeHelper.setTextTheme(activity, holder.contentView, R.color.comment_content_text_color);

		Comment comment = (Comment) comments.get(position);
		String name = comment.getAuthorName();
		String content = comment.getContent();
		// The time is wrapped in brackets and appended with no separator, so it directly follows
		// the content.
		String time = "("+ TimeFormatter.formatRelativeTime(comment.getCreateTime()) + ")";

		SpannableStringBuilder sb = new SpannableStringBuilder(content + time);

		// The span runs from content.length() to content.length() plus time.length(), so only the
		// time suffix is colored. For example, 4 characters of content and a 6-character time give
		// a span over 4 to 10. SPAN_EXCLUSIVE_INCLUSIVE would also extend the color to text
		// appended at the end.
		if (themeHelper.isDefaultTheme()) {
			sb.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(
					R.color.about_author_name_text_color)), content.length(), content.length()
					+ time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			sb.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(
					R.color.about_author_name_dark_text_color)), content.length(), content.length()
					+ time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		holder.authorView.setText(name);
		holder.contentView.setText(sb);
		ImageLoader.display(comment.getAuthorAvatarPath(), holder.avatarView);
		// A fresh listener on every bind makes a recycled avatar open the author of the comment it
		// currently shows, not the one it showed earlier.
		holder.avatarView.setOnClickListener(new CommentClickListener(this, comment));
		return convertView;
	}

}
