/*
 * Clears the image caches and the web view cache off the UI thread while a progress dialog that
 * cannot be cancelled is shown, then dismisses the dialog and calls the activity's showMessage.
 */
package com.peldevo.tv.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.base.StoragePaths;

final class ClearCacheTask extends AsyncTask<String, Void, Boolean>
{
  final XgPadPreferenceActivity activity;
  ProgressDialog progressDialog;

  ClearCacheTask(XgPadPreferenceActivity activity)
  {
    this.activity = activity;
    this.progressDialog = new ProgressDialog(this.activity);
  }

  /**
   * The in-memory image cache is cleared before the stored image and web view caches; the result
   * is always true and onPostExecute does not read it.
   */
  protected final Boolean doInBackground(String[] params) {
    ImageCache.getInstance().clearMemory();

    StoragePaths.clearImageCache(this.activity);

    StoragePaths.clearWebViewCache(this.activity);

    return Boolean.valueOf(true);
  }

  protected final void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    this.progressDialog.dismiss();

    this.activity.showMessage();
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.progressDialog.setCancelable(false);
    this.progressDialog.setMessage(this.activity.getResources().getString(R.string.clearing_cache));

    this.progressDialog.show();
  }
}
