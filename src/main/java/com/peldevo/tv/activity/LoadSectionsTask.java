/*
 * Fetches the section groups matching a keyword in the background and fills the owning
 * MoreSectionsView's list on the main thread. An AppException from the fetch is kept in a field,
 * so onPostExecute, which runs later on the UI thread, can treat it like an empty result.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.MoreSectionAdapter;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionGroupFetcher;
import com.peldevo.tv.model.SectionGroup;

import java.util.List;

final class LoadSectionsTask extends AsyncTask<String, Object, List<SectionGroup>> {
	private AppException error;
	final MoreSectionsView owner;

	LoadSectionsTask(MoreSectionsView view) {
		super();
		owner = view;
	}

	@Override
	protected final List<SectionGroup> doInBackground(String params[]) {
		return fetchSections(params);
	}

	@Override
	protected final void onPostExecute(List<SectionGroup> groups) {
		// A failure, a null list and an empty list all show the same text, and the progress bar is
		// hidden only on this path.
		if (error != null || groups == null || groups.isEmpty()) {
			owner.emptyText.setText(R.string.no_content);
			owner.progress.setVisibility(View.GONE);
		} else {
			owner.adapter = new MoreSectionAdapter(owner.activity, groups);
			owner.adapter.expand();
			owner.list.setAdapter(owner.adapter);
		}
	}

	private List<SectionGroup> fetchSections(String params[]) {
		List<SectionGroup> groups;
		try {
			groups = SectionGroupFetcher.searchSectionGroups(
					params[0], owner.activity);
		} catch (AppException e) {
			error = e;
			groups = null;
		}
		return groups;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
