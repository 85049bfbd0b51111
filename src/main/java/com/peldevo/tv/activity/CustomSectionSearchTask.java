/*
 * Runs a paged keyword search for user-defined sections off the UI thread and writes the results
 * into AddCustomSectionActivity's list. The activity's pageIndex picks the mode. At 0, a
 * cancellable dialog covers the search and the list is replaced. On later pages, loadingBar is
 * shown and results are appended. A page with fewer than 10 entries counts as the last one, so
 * footerView is hidden.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.tv.R;
import com.peldevo.tv.adapter.AddCustomSectionAdapter;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionGroupFetcher;

import java.util.List;

final class CustomSectionSearchTask extends AsyncTask {

	final AddCustomSectionActivity activity;
	private AppException error;
	private String query;
	
	CustomSectionSearchTask(AddCustomSectionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return searchSections((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object sections) {
		List sectionList = (List)sections;
		if (activity.pageIndex == 0)
        {
            activity.progressDialog.dismiss();
            // An empty first page is handled like a failure: the list is hidden and the message
            // quotes the searched keyword.
            if (error == null && sectionList.size() != 0)
            {
            	activity.resultList.setVisibility(View.VISIBLE);
                activity.hintView.setVisibility(View.GONE);
                activity.messageView.setVisibility(View.GONE);
                // pageIndex advances even for a short first page, so it names the next page to
                // fetch; e.g. 7 results move it from 0 to 1 and also hide footerView.
                activity.pageIndex++;
                activity.results = sectionList;
                activity.sectionAdapter = new AddCustomSectionAdapter(activity, activity.results);
                activity.resultList.setAdapter(activity.sectionAdapter);
                if (sectionList.size() < 10)
                {
                	activity.footerView.setVisibility(View.GONE);
                }
            } else
            {
                activity.resultList.setVisibility(View.GONE);
                activity.messageView.setVisibility(View.VISIBLE);
                activity.hintView.setVisibility(View.VISIBLE);
                activity.messageView.setText((new StringBuilder()).append(activity.getResources().getString(R.string.section_not_found)).append(query).append(activity.getResources().getString(R.string.section_not_found_again)).toString());
            }
        } else
        {
            activity.loadingBar.setVisibility(View.GONE);
            // a failed request leaves no list to append
            if (sectionList == null)
            {
            	return;
            }
            // A full page of 10 keeps paging on; e.g. 4 entries are appended, footerView is
            // hidden, a loaded-all toast is shown and pageIndex stays unchanged.
            if (sectionList.size() < 10)
            {
            	activity.footerView.setVisibility(View.GONE);
                appendSections(sectionList);
                activity.showToast(R.string.search_loaded_all);
            } else
            {
                appendSections(sectionList);
                activity.pageIndex++;
            }
        }
	}
	
	private List searchSections(String... keywords) {
		// query is kept for onPostExecute's not-found message; the fetch reads the activity's
		// current pageIndex, sectionType and sectionId.
		query = keywords[0];
		List list;
		try {
			list = SectionGroupFetcher.fetchUserDefinedGroups(keywords[0], activity.sectionType, activity.pageIndex, activity.sectionId, activity);
		} catch (AppException appException) {
			// The exception is stored and null returned, which onPostExecute treats as a failed
			// page.
			error = appException;
			list = null;
		} 
		return list;
	}
	
	private void appendSections(List list) {
		activity.results.addAll(list);
		activity.sectionAdapter.notifyDataSetChanged();
        activity.hintView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.GONE);
	}

	@Override
    protected final void onPreExecute()
    {
        // Runs before doInBackground, so progressDialog exists by the time the first page's
        // onPostExecute dismisses it.
        if (activity.pageIndex == 0)
        {
        	activity.progressDialog = activity.showLoadingDialog(activity.getResources().getString(R.string.searching_section), new CustomSectionSearchCancelListener(this));
        } else
        {
        	activity.loadingBar.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }
}
