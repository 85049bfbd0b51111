/*
 * Loads the next batch of items for the activity's section on a background thread. Back on the UI
 * thread it hides the loading indicators, and it redraws the pages only when the load succeeded.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.tv.data.SectionLoader;

public final class SectionFetchTask extends AsyncTask<Void, Void, Boolean>
{
  final SectionSlideActivity activity;

  public SectionFetchTask(SectionSlideActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Boolean doInBackground(Void[] params)
  {
    return fetchData();
  }

  @Override
  protected final void onPostExecute(Boolean result)
  {
  	SectionSlideActivity.hideLoading(activity);
    activity.loadingBar.setVisibility(View.INVISIBLE);
    if (result)
      activity.reloadPages();
  }

  /**
   * Any exception leaves the result false, so a failed load only hides the indicators.
   */
  private Boolean fetchData() {
    Boolean moreItemsLoaded = false;
    try {
      SectionLoader.loadMore(activity.section, activity.sectionData, activity);
      moreItemsLoaded = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return moreItemsLoaded;
  }
}
