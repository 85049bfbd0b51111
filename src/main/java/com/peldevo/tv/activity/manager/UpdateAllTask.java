package com.peldevo.tv.activity.manager;

public final class UpdateAllTask extends ServiceTask {

    final SyncAndUpdateService service5;

    public UpdateAllTask(SyncAndUpdateService service) {
        super(service);
        this.service5 = service;
    }

    @Override
    protected final void doWork() {
        // Update tasks queued here are counted before this task decrements, keeping the service
        // alive.
        service5.updateAllSections();
    }
}
