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

	LoadSectionsTask(MoreSectionsView moresectionsview) {
		super();
		owner = moresectionsview;
	}

	@Override
	protected final List<SectionGroup> doInBackground(String as[]) {
		return fetchSections(as);
	}

	@Override
	protected final void onPostExecute(List<SectionGroup> sectiongrouplist) {
		if (error != null || sectiongrouplist == null || sectiongrouplist.isEmpty()) {
			owner.emptyText.setText(R.string.no_content);
			owner.progress.setVisibility(View.GONE);
		} else {
			owner.adapter = new MoreSectionAdapter(owner.activity, sectiongrouplist);
			owner.adapter.expand();
			owner.list.setAdapter(owner.adapter);
		}
	}

	private List<SectionGroup> fetchSections(String as[]) {
		List<SectionGroup> sectiongrouplist;
		try {
			sectiongrouplist = SectionGroupFetcher.searchSectionGroups(
					as[0], owner.activity);
		} catch (AppException appexception) {
			error = appexception;
			sectiongrouplist = null;
		}
		return sectiongrouplist;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
