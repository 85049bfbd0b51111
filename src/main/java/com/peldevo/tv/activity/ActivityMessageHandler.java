/*
 * Reacts to a message whose obj is an image URL: a TYPE_NONE message adds the URL to
 * loadedImageUrls, the current image view reloads when the URL is the current one, and the gallery
 * adapter always refreshes.
 */
package com.peldevo.tv.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler
{
  final WebImageViewerActivity activity;

  ActivityMessageHandler(WebImageViewerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    String imageUrl = (String)msg.obj;
    if (msg.what == WebImageViewerActivity.TYPE_NONE) {
      activity.loadedImageUrls.add(imageUrl);
    }
    if (activity.currentImageUrl.equals(imageUrl)) {
      activity.currentImageView.loadImage();
    }
    activity.galleryAdapter.notifyDataSetChanged();
  }
}
