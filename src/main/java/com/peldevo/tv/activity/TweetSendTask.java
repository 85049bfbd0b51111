/*
 * Sends a new post or forwards an item in the background behind a cancellable progress dialog,
 * choosing by whether the activity has a forwardItem. Success shows a toast and finishes the
 * activity. Failure shows a toast and leaves the activity open with its content.
 */
package com.peldevo.tv.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.FeedApi;

final class TweetSendTask extends AsyncTask<Void, Void, Boolean>
{
  final TweetActivity activity;
  private Dialog progressDialog = null;

  TweetSendTask(TweetActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Boolean doInBackground(Void[] params)
  {
    return send();
  }

  @Override
  protected final void onPostExecute(Boolean result)
  {
    this.activity.dismissDialog(this.progressDialog);
    if (result.booleanValue()) {
      if (this.activity.forwardItem == null)
        this.activity.showToast(R.string.news_success);
      else
        this.activity.showToast(R.string.news_forward_success);
      this.activity.finish();
    } else if (this.activity.forwardItem == null) {
      this.activity.showToast(R.string.news_fail);
    } else {
      this.activity.showToast(R.string.news_forward_fail);
    }
  }

  private Boolean send()
  {
    Boolean result = false;
    try {
      // A new post carries the selected sections, text, image bytes and original image URL; a
      // forward sends only the forward section's id, the type, the item and the text.
      if (activity.forwardItem == null)
        result = FeedApi.postStatus(activity.selectedSections, activity.contentEdit.getText()
            .toString(), activity.imageBytes, activity.originalImageUrl, activity);
      else {
        result = FeedApi.forwardStatus(activity.forwardSection.getId(), activity.sectionType, activity.forwardItem, activity.contentEdit.getText().toString(), activity);
      }
    } catch (AppException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected final void onPreExecute()
  {
    // The dialog text and cancel listener follow the same forward check; both listeners cancel
    // this task.
    if (activity.forwardItem == null) {
      TweetSendCancelListener listener = new TweetSendCancelListener(this);
      this.progressDialog = activity.showLoadingDialog("发布中...", listener);
    } else {
      TweetForwardCancelListener listener = new TweetForwardCancelListener(this);
      progressDialog = this.activity.showLoadingDialog("转发中...", listener);
    }
  }
}
