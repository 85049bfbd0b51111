/*
 * Refreshes the cover of the daily hot section as one pooled task of SyncAndUpdateService. It
 * broadcasts the dailyhot update action only when the fetch reports a change.
 */
package com.peldevo.tv.activity.manager;

import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.util.UiHelper;

public final class DailyHotUpdateTask extends ServiceTask {

    /**
     * Typed reference that gives access to sectionStore, which the base class's
     * ConcurrentIntentService field does not expose.
     */
    final SyncAndUpdateService syncService;

    public DailyHotUpdateTask(SyncAndUpdateService service) {
        super(service);
        this.syncService = service;
    }

    @Override
    protected final void doWork() {
        boolean isUpdated = SectionFetcher.fetchHotSectionCover(
                syncService.sectionStore.getHotSection(), syncService);
        if (isUpdated) {
            UiHelper.sendBroadcastAction(syncService, "com.peldevo.tv.home.dailyhot.update");
        }
    }
}
