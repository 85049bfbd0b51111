package com.peldevo.tv.activity.manager;

import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.util.UiHelper;

public final class DailyHotUpdateTask extends ServiceTask {

    final SyncAndUpdateService service2;

    public DailyHotUpdateTask(SyncAndUpdateService service) {
        super(service);
        this.service2 = service;
    }

    @Override
    protected final void doWork() {
        // The daily hot broadcast is sent only when the cover fetch reports an update.
        boolean isUpdated = SectionFetcher.fetchHotSectionCover(
                service2.sectionStore.getHotSection(), service2);
        if (isUpdated) {
            UiHelper.sendBroadcastAction(service2, "com.peldevo.tv.home.dailyhot.update");
        }
    }
}
