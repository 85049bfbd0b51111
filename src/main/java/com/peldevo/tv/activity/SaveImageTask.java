/*
 * Saves the viewer's image as a PNG in the app's images directory. onPreExecute disables the save
 * button and shows a loading dialog whose cancel goes to SaveTaskCancelListener; doInBackground
 * loads the bitmap and writes it. onPostExecute closes the dialog, toasts the directory or a
 * failure message, and re-enables the button.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.util.FileUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.StringUtils;

final class SaveImageTask extends AsyncTask<String, Void, String>
{
  Dialog progressDialog;
  final WebImageViewerActivity activity;

  SaveImageTask(WebImageViewerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Tries the unwrapped URL, disk cache first and then network. Only a thrown error, not a null
   * download, makes a proxy-image URL fall back to the same two steps with the URL as given.
   * Returns null when nothing loads.
   */
  private Bitmap loadBitmap(String imgUrl)
  {
    Bitmap bm = null;
    try
    {
      String realUrl = StringUtils.unwrapProxyUrl(imgUrl);

      bm = activity.cacheManager.loadFromDisk(realUrl);

      if (bm == null)
        bm = HttpHelper.downloadBitmap(realUrl);
    }
    catch (Throwable e)
    {
      if (StringUtils.isProxyImage(imgUrl)) {
        bm = activity.cacheManager.loadFromDisk(imgUrl);
        if (bm == null)
          try {
            bm = HttpHelper.downloadBitmap(imgUrl);
          }
          catch (Throwable ignored)
          {
          }
      }
    }
    return bm;
  }

  protected final String doInBackground(String[] urls) {
    String url = urls[0];

    Bitmap bm = loadBitmap(url);

    String path = null;
    if (bm != null) {
      // The file name is the time in milliseconds, so saves made in different milliseconds never
      // collide.
      String filename = System.currentTimeMillis() + ".png";

      path = StoragePaths.getImagesDir(activity.getApplicationContext());

      FileUtils.saveBitmap(path, filename, bm);
    }

    // The directory, not the file path, is returned; null means no bitmap was loaded and selects
    // the failure toast.
    return path;
  }

  protected final void onPostExecute(String path) {
    activity.dismissDialog(progressDialog);
    if (path == null)
      Toast.makeText(activity, "保存图片失败，请重试！", Toast.LENGTH_SHORT).show();
    else {
      Toast.makeText(activity, "保存图片到：" + path, Toast.LENGTH_SHORT).show();
    }

    activity.saveButton.setClickable(true);
  }

  // A cancelled save skips onPostExecute, so the button is freed here.
  protected final void onCancelled() {
    activity.saveButton.setClickable(true);
  }

  protected final void onPreExecute() {
    activity.saveButton.setClickable(false);
    progressDialog = activity.showLoadingDialog("保存中...", new SaveTaskCancelListener(this));
  }
}
