package com.peldevo.tv.activity.manager;

public final class SyncTask extends ServiceTask {

    final SyncAndUpdateService service3;

    private int updateMode;

    public SyncTask(SyncAndUpdateService service, int updateMode) {
        super(service);
        this.service3 = service;
        this.updateMode = updateMode;
    }

    @Override
    protected final void doWork() {
        // Update tasks queued during sync are counted before this task decrements, keeping the
        // service alive.
        service3.syncSections(updateMode);
    }

}
