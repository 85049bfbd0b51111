/*
 * Loads the folders of the slide activity's current section off the UI thread and fills the owning
 * SectionFolderView's list. An AppException raised in the background is kept in error and shown as
 * a long toast once the work finishes. Otherwise the list becomes the view's adapter, or a null
 * list shows a network-error tip and hides the progress bar.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.FolderAdapter;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.ReaderSync;
import com.peldevo.tv.model.Section;

import java.util.List;

/**
 * 任务线程
 */
final class FolderLoadTask extends AsyncTask  {
	private AppException error = null;

	FolderLoadTask(SectionFolderView sectionFolderView) {
		super();
		owner = sectionFolderView;
	}

	// 加载文件夹
	private List loadFolders() {
		List list = null;
		try {
			Section section = owner.activity.getSection();
			list = ReaderSync.fetchFolders(owner.activity, section);
		} catch (AppException e) {
			error = e;
		}
		return list;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadFolders();
	}

	@Override
	protected void onPostExecute(Object result) {
		List list = (List) result;
		if (error != null) {
			Toast.makeText(owner.activity, error.getMessage(),
					Toast.LENGTH_LONG).show();
			error = null;
		} else if (list != null) {
			owner.adapter = new FolderAdapter(owner.activity, list);

			owner.listView.setAdapter(owner.adapter);

			// Focus moves to the filled list so key navigation starts there.
			owner.listView.setFocusable(true);
			owner.listView.setFocusableInTouchMode(true);
			owner.listView.requestFocus();
		} else {
			owner.emptyText.setText(R.string.empty_tip_network_error);
			owner.progressBar.setVisibility(View.GONE);
		}
	}

	final SectionFolderView owner;

}
