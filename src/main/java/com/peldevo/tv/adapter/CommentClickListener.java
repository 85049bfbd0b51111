/*
 * Handles a tap on a comment author's avatar by opening, through SectionLoadTask, the adapter
 * item's first section and section type with this comment's author id and name, passing true and
 * the adapter's activity.
 */
package com.peldevo.tv.adapter;

import android.view.View;

import com.peldevo.tv.activity.SectionLoadTask;
import com.peldevo.tv.model.Comment;

final class CommentClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	/**
	 * Comment captured when the row was bound, so the tap uses that row's author.
	 */
	final Comment comment;

	CommentClickListener(CommentListAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		SectionLoadTask.openSectionWithTitle(adapter.item.getFirstSectionId(), adapter.item
				.getSectionType(), comment.getAuthorId(), comment.getAuthorName(), true, adapter.activity);
	}
}
