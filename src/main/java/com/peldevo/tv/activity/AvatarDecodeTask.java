/*
 * Decodes a picked image into a small avatar off the main thread for RegisterActivity. The
 * background step reads the whole stream behind the first Uri into bytes, decodes it downsampled
 * toward 120x120, and keeps a PNG copy in the activity's avatarData. The main-thread step then
 * shows the bitmap, or asks for a portrait when decoding gave null.
 */
package com.peldevo.tv.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class AvatarDecodeTask extends AsyncTask<Uri, Integer, Bitmap> {
	final RegisterActivity activity;

	AvatarDecodeTask(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	protected final Bitmap doInBackground(Uri[] uris) {
		return decodeAvatar(uris);
	}

	@Override
	protected final void onPostExecute(Bitmap avatarBitmap) {
		if (avatarBitmap == null)
			activity.tipText.setText(R.string.please_head_portrait);
		else {
			activity.avatarView.setImageBitmap(avatarBitmap);
			activity.tipText.setText(R.string.change_head_portrait);
		}
	}

	private Bitmap decodeAvatar(Uri[] uris) {
		// Only the first Uri is used; any other arguments passed to execute are ignored.
		Uri uri = uris[0];
		Bitmap avatarBitmap = null;
		if (uri != null) {
			ContentResolver resolver = activity.getContentResolver();
			try {
				InputStream input = resolver.openInputStream(uris[0]);
				byte bytes[] = StreamUtils.readAll(input);
				if (bytes != null) {
					// Read the bounds first to pick a sample size for a 120x120 avatar
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// In bounds-only mode BitmapFactory returns no bitmap, so this call only fills
					// options.outHeight and options.outWidth for the sample-size calculation.
					avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length, options);
					int sampleSize = ImageUtils.calculateInSampleSize(options.outHeight,
							options.outWidth, 120, 120);
					// This flag must be cleared before the second decode, or that decode would
					// again return only the bounds.
					options.inJustDecodeBounds = false;
					options.inSampleSize = sampleSize;
					avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length, options);
					if (avatarBitmap != null) {
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						// These PNG bytes, not the bitmap, are what RegisterTask later passes to
						// UserApi.register; PNG is lossless, so the quality value has no effect.
						avatarBitmap.compress(
								android.graphics.Bitmap.CompressFormat.PNG, 100,
								output);
						activity.avatarData = output.toByteArray();
						output.flush();
						output.close();
					}
				}
			} catch (FileNotFoundException e) {
				Logger.logError("Picture not found!",
						e.toString());
			} catch (AppException e) {
				e.printStackTrace();
				avatarBitmap = null;
			} catch (IOException e) {
				e.printStackTrace();
				avatarBitmap = null;
			}
		}
		return avatarBitmap;
	}
}
