/*
 * Base for tasks run by a ConcurrentIntentService. submit counts each task in, and run does the
 * work and counts it out. Whichever task brings the count to zero or below stops the service and
 * calls onAllTasksDone.
 */
package com.peldevo.tv.activity.manager;

public abstract class ServiceTask implements Runnable {

    final ConcurrentIntentService service;

    public ServiceTask(ConcurrentIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        doWork();
        // Tasks submitted from doWork are counted before this decrement, so the count stays above
        // zero while follow-up tasks are queued.
        if (service.pendingTasks.decrementAndGet() <= 0) {
            service.stopSelf();
            service.onAllTasksDone();
        }
    }

    protected abstract void doWork();
}
