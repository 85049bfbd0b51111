package com.peldevo.tv.activity;

import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.data.FavoriteApi;

final class SaveToPeldeVoTask extends AsyncTask<String, Object, Boolean> {
	final SaveToPeldeVoActivity activity;

	SaveToPeldeVoTask(SaveToPeldeVoActivity savetoxianguoactivity) {
		super();
		activity = savetoxianguoactivity;
	}

	@Override
	protected final Boolean doInBackground(String as[]) {
		return FavoriteApi.addExternalFavorite(as[0], as[1], activity);
	}

	@Override
	protected final void onPostExecute(Boolean boolean1) {
		if (boolean1.booleanValue()) {
			activity.showToast(R.string.save_success);
			return;
		} else {
			activity.showToast(R.string.save_fail);
			return;
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.showToast(R.string.saving);
	}
}
