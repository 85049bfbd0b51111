/*
 * Loads the next page of the current section for DetailActivity and moves the pager onto it.
 * onPreExecute sets nextPageLoading and shows a cancellable dialog. loadNextPage asks
 * SectionLoader for more items and reports whether the section data now holds more items than the
 * pager adapter. onPostExecute clears the flag, then shows the error or a favourites-limit or
 * loaded-all notice, or swaps in the new item list and scrolls forward.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.model.SectionType;

final class NextPageTask extends AsyncTask {

    AppException error;
    final DetailActivity activity;
    Dialog dialog;

    NextPageTask(DetailActivity detailActivity) {
        error = null;
        dialog = null;
        this.activity = detailActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return loadNextPage();
    }

    @Override
    protected final void onPostExecute(Object success) {
        Boolean booleanSuccess = (Boolean) success;
        activity.nextPageLoading = false;
        activity.dismissDialog(dialog);
        if (error != null) {
            activity.showCustomToast(error.getMessage());
        } else {
            // For favourite sections where no items were added, the favourites-limit message is
            // shown in place of the loaded-all one.
            if (activity.section.getSectionType() == SectionType.LOCAL_FAVORITE || 
            		activity.section.getSectionType() == SectionType.CLOUD_FAVORITE) {
                if (activity.sectionData.getItemCount() == activity.pagerAdapter.getCount()) {
                    activity.showToast(R.string.section_favorite_limit);
                    return;
                }
            }
            // For example, 20 items before loading and 40 after gives true and the pager moves on.
            // 20 and 20 gives false and the loaded-all notice.
            if (!booleanSuccess) {
                activity.showToast(R.string.section_loaded_all);
            } else {
                activity.items = activity.sectionData.getItems();
                activity.pagerAdapter.setItems(activity.items);
                activity.pagerAdapter.refresh();
                // The items are set and refreshed before scrolling, so the next page exists to
                // scroll to.
                activity.pagedView.scrollToNext();
            }
        }
    }
    
    private Boolean loadNextPage() {
        try {
            SectionLoader.loadMore(activity.section, activity.sectionData, activity);
        } catch (AppException e) {
            error = e;
            return false;
        }
        // The adapter still holds the items from before the load.
        return activity.sectionData.getItemCount() > activity.pagerAdapter.getCount();
    }

    // A cancelled dialog skips onPostExecute, so the next load is allowed here.
    @Override
    protected final void onCancelled() {
        activity.nextPageLoading = false;
    }

    @Override
    protected final void onPreExecute() {
        // The flag is set before the dialog appears and is cleared in onPostExecute or
        // onCancelled.
        activity.nextPageLoading = true;
        dialog = activity.showLoadingDialog("加载下一页数据！", new NextPageCancelListener(this));
    }
}
