/*
 * Posts the text in the activity's comment box for the current item and, on success, shows the
 * comment immediately in the list. A cancellable loading dialog is shown first, then the API call
 * runs in the background. onPostExecute then does one of three things: it toasts the error,
 * appends a locally built Comment stamped with the section's avatar, screen name and creation
 * time, or toasts a failure notice.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.CommentListAdapter;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.CommentApi;
import com.peldevo.tv.model.Comment;

import java.util.ArrayList;
import java.util.List;

final class CommentPostTask extends AsyncTask {

	final CommentActivity activity;
	private AppException error;
	private Dialog dialog;
	private EditText input;
	/**
	 * An AsyncTask runs only once, so this single Comment serves the task's one post.
	 */
	private Comment comment;
	private String content;

	CommentPostTask(CommentActivity commentActivity) {
		error = null;
		dialog = null;
		comment = new Comment();
		this.activity = commentActivity;
		this.input = (EditText) commentActivity.findViewById(R.id.comment_text);
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		return this.postComment();
	}

	@Override
	protected final void onPostExecute(Object success) {
		Boolean booleanSuccess = (Boolean) success;
		activity.dismissDialog(dialog);
		if (error != null) {
        	Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        	error = null;
        	return;
        } else if (booleanSuccess) {
        	comment.setContent(content);
        	comment.setAuthorAvatarPath(activity.section.getAvatar());
			comment.setAuthorName(activity.section.getScreenName());
			comment.setCreateTime();
	        // There is no adapter yet when no comments were loaded. In that case a fresh adapter
	        // is created holding just this comment.
	        if (activity.commentAdapter == null) {
	        	List<Comment> comments = new ArrayList<Comment>();
	        	comments.add(comment);
	        	activity.commentAdapter = new CommentListAdapter(activity.item, activity, comments);
	        	activity.commentList.setAdapter(activity.commentAdapter);
	        } else {
	        	activity.commentAdapter.addComment(comment);
	        }
	        // The input is cleared only on success, so text from a failed post stays in the box
	        // for another try.
	        input.setText("");
        } else
        {
	        // The failure notice appears only when non-empty text was sent. Empty input fails
	        // silently.
	        if (!booleanSuccess && content != null && !content.equals(""))
	        	Toast.makeText(activity, "评论失败,或许是由于用户设置，您无法进行评论。", Toast.LENGTH_SHORT).show();
	    }
	}

	@Override
	protected final void onPreExecute() {
		dialog = activity.showLoadingDialog(null, new CommentCancelListener(this));
	}
	
	private Boolean postComment() {
		// The text captured here is reused by onPostExecute to build the local comment.
		content = input.getText().toString();
		try {
			// With no section there is nothing to post to, and this is reported as a plain
			// failure.
			if (activity.section != null) {
				return CommentApi.postComment(activity.section.getId(), activity.section.getSectionType().getValue(), activity.item, content, activity);
			}
		} catch (AppException e) {
			error = e;
			return false;
		}
		return false;
	}
}
