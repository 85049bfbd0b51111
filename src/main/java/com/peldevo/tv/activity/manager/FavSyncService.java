package com.peldevo.tv.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by UiHelper.startFavSync (cover page, login, register, favourites refresh): FavSyncThread
 * uploads pending adds and removals, pulls the cloud favourites, then stops the service.
 */
public class FavSyncService extends Service {

    /**
     * The running sync; further starts while it runs are left to it.
     */
    private volatile FavSyncThread syncThread = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (syncThread == null) {
            syncThread = new FavSyncThread(this);
            syncThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncFinished() {
        syncThread = null;
    }

    static void syncFinished(FavSyncService service) {
        service.syncFinished();
    }
}
