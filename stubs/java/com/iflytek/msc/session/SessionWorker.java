/*
 * Stand-in for the iFlytek speech SDK's session runner, which can't be had here. It runs the
 * task's doSession, keeps the error it ends with, and marks the task exited.
 */
package com.iflytek.msc.session;

import com.iflytek.speech.SpeechError;

class SessionWorker implements Runnable {
    private SpeechTask task;

    SessionWorker(SpeechTask task) {
        this.task = task;
    }

    public void run() {
        try {
            task.doSession();
        } catch (SpeechError e) {
            task.lastError = e;
        } catch (Exception e) {
            task.lastError = new SpeechError(0, 0);
        } finally {
            task.markExited();
        }
    }
}
