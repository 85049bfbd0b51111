/*
 * Handles the image options dialog: choice 0 opens the camera and 1 the picker. Choice 2 drops the
 * attached image and original URL and restores the placeholder icon with CENTER_INSIDE scaling.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.peldevo.tv.R;

final class TweetImageOptionsListener
  implements DialogInterface.OnClickListener
{
  final TweetActivity activity;

  TweetImageOptionsListener(TweetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (which == 0)
      TweetActivity.startCamera(activity);
    else if (which == 1)
      TweetActivity.pickImage(activity);
    else if (which == 2) {
      activity.imageBytes = null;
      TweetActivity.clearOriginalImageUrl(activity);
      activity.imageButton.setImageResource(R.drawable.image_oper);
      activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
  }
}
