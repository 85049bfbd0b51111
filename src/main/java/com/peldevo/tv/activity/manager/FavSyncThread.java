/*
 * Background thread for FavSyncService. When the network is up, it runs both favorite sync passes
 * and then downloads favorites with the stored auth value. With or without network, it then stops
 * the service and reports the sync as finished.
 */
package com.peldevo.tv.activity.manager;

import android.os.Process;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.FavoriteApi;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.Preferences;

final class FavSyncThread extends Thread {
    final FavSyncService service;

    FavSyncThread(FavSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Background priority keeps the sync work below UI threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // try to upload favorites operation
        if (AppUtils.isNetworkAvailable(service.getApplicationContext())) {
            FavoriteApi.syncFavorites(true, service.getApplicationContext());
            FavoriteApi.syncFavorites(false, service.getApplicationContext());

            try {
                service.getApplicationContext();
                AppUtils.isFeatureEnabled();
                // Auth falls back to null when the preference is missing. An AppException from the
                // download is ignored, so the stop steps below still run.
                String auth = Preferences.getStringOr(
                        "peldevo_auth", null, service
                                .getApplicationContext());

                FavoriteApi.getFavorites(auth, service.getApplicationContext());
            } catch (AppException e) {
            }
        }
        // Reached with or without network, so the service is always stopped and notified.
        service.stopSelf();
        FavSyncService.syncFinished(service);
    }
}
