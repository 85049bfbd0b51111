package com.peldevo.tv.activity.manager;

public final class UpdateAllTask extends ServiceTask {

    final SyncAndUpdateService syncService;

    public UpdateAllTask(SyncAndUpdateService service) {
        super(service);
        this.syncService = service;
    }

    @Override
    protected final void doWork() {
        // Update tasks queued here are counted before this task decrements, keeping the service
        // alive.
        syncService.updateAllSections();
    }
}
