package com.peldevo.tv.activity.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 有并发和所有任务完成事件的IntentService替代品
 */
public abstract class ConcurrentIntentService extends Service {

    /**
     * At most three tasks run at once; the rest wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    AtomicInteger pendingTasks = new AtomicInteger();

    /**
     * Adds a new task to be processed by this service.
     */
    public final void submit(ServiceTask task) {
        // Counted before execute, so a fast task cannot drive the counter to zero before this one
        // is counted.
        pendingTasks.getAndIncrement();
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // 线程池不再接受任务时，直接丢弃该任务
        }
    }

    public abstract void onAllTasksDone();

    @Override
    public void onDestroy() {
        // Queued tasks still run; the idle pool threads end.
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
