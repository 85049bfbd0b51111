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

	AvatarDecodeTask(RegisterActivity registeractivity) {
		activity = registeractivity;
	}

	@Override
	protected final Bitmap doInBackground(Uri[] auri) {
		return avatarDecodeTask(auri);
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

	private Bitmap avatarDecodeTask(Uri[] auri) {
		Uri uri = auri[0];
		Bitmap avatarBitmap = null;
		if (uri != null) {
			ContentResolver contentresolver = activity.getContentResolver();
			try {
				InputStream inputstream = contentresolver.openInputStream(auri[0]);
				byte abyte0[] = StreamUtils.readAll(inputstream);
				if (abyte0 != null) {
					// Read the bounds first to pick a sample size for a 120x120 avatar
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					avatarBitmap = BitmapFactory.decodeByteArray(abyte0, 0,
							abyte0.length, options);
					int i = ImageUtils.calculateInSampleSize(options.outHeight,
							options.outWidth, 120, 120);
					options.inJustDecodeBounds = false;
					options.inSampleSize = i;
					avatarBitmap = BitmapFactory.decodeByteArray(abyte0, 0,
							abyte0.length, options);
					if (avatarBitmap != null) {
						ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
						avatarBitmap.compress(
								android.graphics.Bitmap.CompressFormat.PNG, 100,
								bytearrayoutputstream);
						activity.avatarData = bytearrayoutputstream.toByteArray();
						bytearrayoutputstream.flush();
						bytearrayoutputstream.close();
					}
				}
			} catch (FileNotFoundException filenotfoundexception) {
				Logger.logError("Picture not found!",
						filenotfoundexception.toString());
			} catch (AppException appexception) {
				appexception.printStackTrace();
				avatarBitmap = null;
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
				avatarBitmap = null;
			}
		}
		return avatarBitmap;
	}
}
