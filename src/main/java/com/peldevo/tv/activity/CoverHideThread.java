/*
 * Enters home if the cover is still showing. It is posted as a Runnable, so run() executes on the
 * UI thread.
 */
package com.peldevo.tv.activity;

final class CoverHideThread extends Thread {

    final CoverInitTask task;

    CoverHideThread(CoverInitTask coverInitTask) {
        this.task = coverInitTask;
    }

    @Override
    public final void run() {
        if (task.activity.coverShowing) {
            task.activity.enterHome();
        }
    }
}
