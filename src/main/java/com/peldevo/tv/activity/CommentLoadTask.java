/*
 * Loads the comments for one item in the background for CommentActivity. onPreExecute shows a
 * loading dialog, and doInBackground calls CommentApi with the activity's current section.
 * onPostExecute dismisses the dialog and installs a new CommentListAdapter on the activity's
 * comment list.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.CommentListAdapter;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.CommentApi;
import com.peldevo.tv.model.Item;

import java.util.List;

final class CommentLoadTask extends AsyncTask {

	final CommentActivity activity;
	private AppException error = null;
	private Dialog dialog;
	private Item item = null;
	
	public CommentLoadTask(CommentActivity commentActivity, Item item) {
		this.activity = commentActivity;
		this.item = item;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		return loadComments();
	}

	@Override
	protected final void onPostExecute(Object comments) {
		List list = (List) comments;
		activity.dismissDialog(dialog);
		// An error, a null result or an empty list leaves any existing adapter untouched, and the
		// error is not shown to the user.
		if (error == null && list != null && list.size() > 0) {
			activity.commentAdapter = new CommentListAdapter(activity.item, activity, list);
			activity.commentList.setAdapter(activity.commentAdapter);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		dialog = activity.showLoadingDialog(activity.getResources().getString(R.string.loading_comments), null);
	}
	
	private List loadComments() {
		try {
			// Without a section there is no id or type to query, so null is returned, just as
			// after a failed call.
			if (activity.section != null) {
				return CommentApi.getComments(activity.section.getId(), activity.section.getSectionType().getValue(), item, activity);
			}
		} catch (AppException e) {
			error = e;
		}
		return null;
	}
}
