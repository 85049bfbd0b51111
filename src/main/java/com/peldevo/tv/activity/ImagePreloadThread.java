/*
 * Walks every image URL of the viewer activity on a background thread, one URL per pass, until
 * none remain or the activity has finished. Each pass reorders the queue so the current image
 * comes first, then the one after it, then the one before, then the rest. A fetched bitmap is
 * stored in the disk cache together with a downscaled copy under its small-image URL. Each outcome
 * is posted back as TYPE_SINGLE, or as TYPE_NONE when no bitmap was obtained.
 */
package com.peldevo.tv.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

final class ImagePreloadThread extends Thread
{
  final WebImageViewerActivity activity;

  ImagePreloadThread(WebImageViewerActivity activity)
  {
    this.activity = activity;
  }

  public final void run() {
    // Background priority, so downloading and decoding do not compete with the UI thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    ArrayList imageUrlList = new ArrayList(Arrays.asList(activity.imageUrls));
    while ((imageUrlList.size() > 0) && (!activity.hasFinished)) {
      // Indices are re-read on each pass, so the order follows the user while browsing. Example:
      // with currentIndex 3, URL 2 moves to the front, then URL 4 goes ahead of it.
      int prePosition = activity.currentIndex - 1;
      int nextPosition = activity.currentIndex + 1;
      if (prePosition >= 0) {
        String preUrl = activity.imageUrls[prePosition];
        if (imageUrlList.contains(preUrl)) {
          imageUrlList.remove(preUrl);
          imageUrlList.add(0, preUrl);
        }
      }
      if (nextPosition < activity.imageUrls.length) {
        String nextUrl = activity.imageUrls[nextPosition];
        if (imageUrlList.contains(nextUrl)) {
          imageUrlList.remove(nextUrl);
          imageUrlList.add(0, nextUrl);
        }
      }
      String url;
      if (imageUrlList.remove(activity.currentImageUrl))
        url = activity.currentImageUrl;
      else {
        url = (String)imageUrlList.remove(0);
      }
      // A cache hit skips the download; an AppException leaves bitmap null, and that is reported
      // below as TYPE_NONE.
      Bitmap bitmap = activity.cacheManager.get(url, false);
      if (bitmap == null) {
        try {
          bitmap = HttpHelper.downloadBitmap(url);
          if (bitmap != null) {
            activity.cacheManager.saveToDisk(url, bitmap);
          }
        }
        catch (AppException e)
        {
        }
      }
      if (bitmap == null) {
        activity.postMessage(url, WebImageViewerActivity.TYPE_NONE);
      }
      else {
        String smallImageUrl = WebImageViewerActivity.getSmallImageUrl(url);
        if (!activity.cacheManager.isCached(smallImageUrl)) {
          // The small copy is decoded from a full-quality JPEG of the bitmap using inSampleSize,
          // which shrinks each side by that factor; for example, 4 turns 1600x1200 into 400x300.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
          int destWidth = activity.getItemHeight();
          int destHeight = activity.getItemSize();
          int scale = ImageUtils.calculateInSampleSize(bitmap.getHeight(), bitmap.getWidth(), destWidth, destHeight);

          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = scale;
          Bitmap smallBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
          activity.cacheManager.saveToDisk(smallImageUrl, smallBitmap);
        }
        activity.postMessage(url, WebImageViewerActivity.TYPE_SINGLE);
      }
    }
  }
}
