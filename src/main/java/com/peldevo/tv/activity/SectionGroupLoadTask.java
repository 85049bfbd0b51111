/*
 * Fetches the list of section groups in the background behind a cancellable loading dialog, stores
 * it on the App singleton and then opens MoreActivity. A missing list or a fetch error ends in a
 * no-content toast instead.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionGroupFetcher;
import com.peldevo.tv.util.UiHelper;

import java.util.ArrayList;

public final class SectionGroupLoadTask extends AsyncTask<Void, Void, Boolean> {
    private BaseActivity activity;
    private Dialog progressDialog;
    private AppException error = null;
    
    public SectionGroupLoadTask(BaseActivity activity) {
    	this.activity = activity;
    }
    @Override
    protected final Boolean doInBackground(Void... params) {
        return loadSections();
    }

    private Boolean loadSections() {
        // fetch data
        try {
            ArrayList sectionGroupList = (ArrayList) SectionGroupFetcher.fetchSectionGroups(activity);
            if (sectionGroupList != null) {
                // save data
                App.getInstance().setSectionGroupList(sectionGroupList);
                return true;
            }
            // A null list reports false, which also leads to the no-content toast.
            return false;
        } catch (AppException e) {
        	error = e;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        activity.dismissDialog(progressDialog);
        // The error check must come first: after an AppException the result is null, and the
        // short-circuit keeps !result from unboxing it.
        if (error != null || !result) {
            activity.showToast(R.string.no_content);
        }else{
        	UiHelper.startMoreActivity(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        SectionGroupLoadCancelListener listener = new SectionGroupLoadCancelListener(this);
        progressDialog = activity.showLoadingDialog(activity.getResources().getString(R.string.loading), listener);
    }
}
