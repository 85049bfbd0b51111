package com.peldevo.tv.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

/**
 * Started by BaseActivity.exitApp: UpdateThread uploads pending read marks and reading times,
 * prunes section data and the image cache, then the service stops and ends the process.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new UpdateThread(this).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void endProcess() {
        Process.killProcess(Process.myPid());
    }

    static void endProcess(UpdateService service) {
        service.endProcess();
    }
}
