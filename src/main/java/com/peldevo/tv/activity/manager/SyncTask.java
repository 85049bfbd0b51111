/*
 * Queued task that runs syncSections with its update mode on a pool thread. syncSections is
 * synchronized, so several SyncTasks run one after another.
 */
package com.peldevo.tv.activity.manager;

public final class SyncTask extends ServiceTask {

    final SyncAndUpdateService syncService;

    private int updateMode;

    public SyncTask(SyncAndUpdateService service, int updateMode) {
        super(service);
        this.syncService = service;
        this.updateMode = updateMode;
    }

    @Override
    protected final void doWork() {
        syncService.syncSections(updateMode);
    }

}
