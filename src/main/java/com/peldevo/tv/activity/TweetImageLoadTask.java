/*
 * Reads an image from a content URI in the background and decodes a downscaled preview. When no
 * original image URL is set, it also prepares the upload bytes on the activity. The preview is
 * then shown on the activity's image button; a missing URI or a read error leaves the button
 * unchanged.
 */
package com.peldevo.tv.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class TweetImageLoadTask extends AsyncTask<Uri, Void, Bitmap>
{
  final TweetActivity activity;

  TweetImageLoadTask(TweetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Bitmap doInBackground(Uri[] params)
  {
    return loadBitmap(params);
  }

  @Override
  protected final void onPostExecute(Bitmap result)
  {
    if (result != null) {
      activity.imageButton.setImageBitmap(result);
      activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
  }

  private Bitmap loadBitmap(Uri[] params) {
    Bitmap bitmap = null;
    if (params[0] != null) {
      ContentResolver resolver = this.activity.getContentResolver();
      try {
        InputStream input = resolver.openInputStream(params[0]);
        byte[] imageBytes = StreamUtils.readAll(input);
        if (imageBytes != null) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // A bounds-only decode reads the image size without allocating pixels, so the sample
          // sizes can be picked before any real decode.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
          int height = options.outHeight;
          int width = options.outWidth;
          int sampleSize = ImageUtils.calculateInSampleSize(height, width, 200, 200);
          // The options object is reused, so bounds-only mode must be switched off or the next
          // decode returns no bitmap.
          options.inJustDecodeBounds = false;
          options.inSampleSize = sampleSize;
          Bitmap preview = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
          // Upload bytes are prepared only when no original image URL is set; otherwise
          // activity.imageBytes stays as it was.
          if (activity.originalImageUrl == null) {
            AppUtils.isFeatureEnabled();
            // the bytes to upload are scaled down separately
            sampleSize = ImageUtils.calculateInSampleSize(height, width, 400, 400);
            // A sample size above 1 re-decodes the image smaller and re-encodes it as PNG, whose
            // quality argument has no effect. Otherwise the file's own bytes are uploaded
            // unchanged.
            if (sampleSize > 1) {
              options.inSampleSize = sampleSize;
              ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
              BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options)
                  .compress(Bitmap.CompressFormat.PNG, 100, outputStream);
              activity.imageBytes = outputStream.toByteArray();
              outputStream.flush();
              outputStream.close();
            } else {
              activity.imageBytes = imageBytes;
            }
          }
          bitmap = preview;
        }
      }
      catch (FileNotFoundException e) {
        Logger.logError("Picture not found!", e.toString());
      } catch (AppException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
}
