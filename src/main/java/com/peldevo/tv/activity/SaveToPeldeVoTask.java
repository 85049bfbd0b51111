/*
 * Saves an external item as a favorite in the background by passing the first two execute
 * arguments to FavoriteApi.addExternalFavorite. It shows a saving toast before the call and a
 * success or failure toast after it.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;

import com.peldevo.tv.R;
import com.peldevo.tv.data.FavoriteApi;

final class SaveToPeldeVoTask extends AsyncTask<String, Object, Boolean> {
	final SaveToPeldeVoActivity activity;

	SaveToPeldeVoTask(SaveToPeldeVoActivity saveActivity) {
		super();
		activity = saveActivity;
	}

	@Override
	protected final Boolean doInBackground(String params[]) {
		return FavoriteApi.addExternalFavorite(params[0], params[1], activity);
	}

	@Override
	protected final void onPostExecute(Boolean saved) {
		if (saved.booleanValue()) {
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
