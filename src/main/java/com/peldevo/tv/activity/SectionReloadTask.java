/*
 * Refreshes the activity's section in the background behind a cancellable dialog, then on the UI
 * thread either handles the error or redraws from page one. Favorite sections are reloaded whole.
 * Other sections fetch new items and succeed only as SectionFetcher.fillCoverItem decides.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.ConfigException;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.data.SectionLoader;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.UiHelper;

public final class SectionReloadTask extends AsyncTask<Void, Void, Boolean>
{
  final SectionSlideActivity activity;
  /**
   * Package-visible so SectionReloadCancelListener can dismiss and clear it.
   */
  Dialog progressDialog = null;
  private AppException error = null;

  public SectionReloadTask(SectionSlideActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Boolean doInBackground(Void[] params)
  {
    return loadData();
  }

  @Override
  protected final void onPostExecute(Boolean result)
  {
    this.activity.dismissDialog(this.progressDialog);
    if (this.error != null) {
      // A ConfigException asks the user to authorize the section type again; any other
      // AppException shows its message.
      if ((this.error instanceof ConfigException))
        UiHelper.showReauthDialog(this.activity.section.getSectionType(), this.activity);
      else
        this.activity.showCustomToast(this.error.getMessage());
    }
    else
    {
      if (result.booleanValue()) {
        // Redraws from the first page with item positions reset, since the reload changes what
        // each page holds.
        this.activity.currentPage = 1;
        this.activity.resetItemPosition();
        this.activity.reloadPages();
      } else {
        this.activity.showToast(R.string.no_new_content);
      }

      // Cloud favorites start a sync after every reload without an error, whether or not it found
      // anything.
      if (this.activity.section.getSectionType() == SectionType.CLOUD_FAVORITE)
        UiHelper.startFavSync(this.activity);
    }
  }
  private Boolean loadData() {
    Boolean success = false;
    try {
      if ((this.activity.section.getSectionType() == SectionType.LOCAL_FAVORITE) || (this.activity.section.getSectionType() == SectionType.CLOUD_FAVORITE))
      {
        SectionLoader.loadFavorites(this.activity.section, this.activity.sectionData, this.activity);
        success = true;
      } else {
        int newItems = SectionLoader.loadNewItems(this.activity.section, this.activity.sectionData, this.activity);
        success = SectionFetcher.fillCoverItem(this.activity.section, this.activity.sectionData, newItems, this.activity);
      }
    } catch (AppException e) {
      this.error = e;
    }
    catch (Exception e) {
    }
    return success;
  }

  @Override
  protected final void onPreExecute()
  {
    SectionReloadCancelListener listener = new SectionReloadCancelListener(this);
    this.progressDialog = this.activity.showLoadingDialog("刷新中，请稍候", listener);
  }
}
