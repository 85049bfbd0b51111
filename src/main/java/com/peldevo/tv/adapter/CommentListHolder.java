/*
 * Keeps the avatar, content and author views of one comment row in the row's tag, so a recycled
 * row skips findViewById.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentListHolder {
	public ImageView avatarView;
	public TextView contentView;
	public TextView authorView;
	/**
	 * Owning adapter, fixed at construction.
	 */
	final CommentListAdapter adapter;

	private CommentListHolder(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	CommentListHolder(CommentListAdapter adapter, byte unused) {
		this(adapter);
	}
}
