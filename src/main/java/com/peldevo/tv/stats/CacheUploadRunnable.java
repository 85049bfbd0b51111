/*
 * Runs ReadRecordCache.uploadRecords on its own thread after setting that thread's priority;
 * stopRecord starts it after adding a record.
 */
package com.peldevo.tv.stats;

import android.content.Context;

final class CacheUploadRunnable implements Runnable {
    final Context context;

    CacheUploadRunnable(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(11);
        ReadRecordCache.uploadRecords(context);
    }
}
