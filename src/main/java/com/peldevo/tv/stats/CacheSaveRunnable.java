/*
 * Writes the shared read-record list to its cache file on a background thread, after setting that
 * thread's priority. ReadRecordCache starts it through saveRecordsAsync.
 */
package com.peldevo.tv.stats;

import android.content.Context;

final class CacheSaveRunnable implements Runnable {
    final Context context;

    CacheSaveRunnable(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(11);
        ObjectFileStore.saveObject(context, "xg_collection_info_cache.bat",
                ReadRecordCache.records);
    }
}
