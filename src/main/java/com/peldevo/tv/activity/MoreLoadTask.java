package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionGroupFetcher;

import java.util.ArrayList;

/**
 * Loads the section groups for a MoreActivity opened before App holds them (e.g. from
 * CommentActivity), then shows its group page.
 */
final class MoreLoadTask extends AsyncTask<Void, Void, ArrayList> {
	private final MoreActivity activity;
	private Dialog progressDialog;

	MoreLoadTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = activity.showLoadingDialog(activity.getResources().getString(R.string.loading), null);
	}

	@Override
	protected final ArrayList doInBackground(Void... params) {
		try {
			return (ArrayList) SectionGroupFetcher.fetchSectionGroups(activity);
		} catch (AppException e) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(ArrayList groups) {
		activity.dismissDialog(progressDialog);
		// Without groups App stays empty and the page shows its no-data toast.
		if (groups != null && !groups.isEmpty()) {
			App.getInstance().setSectionGroupList(groups);
		}
		activity.showGroups();
	}
}
