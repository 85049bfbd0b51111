/*
 * Part of the stand-in for the iFlytek speech SDK, which can't be had here (see README).
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.param.ParamKeys;
import com.iflytek.param.SpeechParams;
import com.iflytek.msc.network.SpeechLog;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

/**
 * Base session with guarded status transitions. Subclasses supply doSession.
 */
public class SpeechTask {
    protected int sessionTimeout = 30000;
    protected boolean recordingEnabled = true;
    protected Context context = null;

    private SpeechParams params = new SpeechParams();

    protected volatile boolean exitRequested = false;

    protected volatile SpeechStatus status = SpeechStatus.idle;
    protected long statusChangedTime = 0;
    protected int timeout = 20 * 1000;
    protected SpeechError lastError = null;

    public SpeechTask(Context context) {
        this.context = context;
        exitRequested = false;
    }

    /**
     * sessionStartTime must come from elapsedRealtime. With start 1000 and timeout 20000, it
     * throws once the clock passes 21000.
     */
    public static void checkTimeout(long sessionStartTime, int timeout)
            throws SpeechError {
        if (SystemClock.elapsedRealtime() - sessionStartTime > timeout)
            throw new SpeechError(2, 30000);
    }

    protected void doSession() throws SpeechError, UnsupportedEncodingException,
            InterruptedException {

    }

    protected void setParams(SpeechParams params) {
        this.params = params.copy();
    }

    /**
     * exited is terminal, and once exiting, only exited is accepted. statusChangedTime moves only
     * on accepted transitions.
     */
    protected synchronized void setStatus(SpeechStatus status) {
        SpeechLog.debug("curStatus=" + this.status + ",setStatus=" + status);
        if (this.status == SpeechStatus.exited) {
            return;
        }
        if (this.status == SpeechStatus.exiting
                && status != SpeechStatus.exited) {
            return;
        }
        SpeechLog.debug("setStatus success=" + status);
        this.status = status;
        statusChangedTime = SystemClock.elapsedRealtime();
    }

    protected void mergeParams(String text) {
        params.merge(text, ParamKeys.MERGE_MODE);
    }

    protected void markExited() {
        this.setStatus(SpeechStatus.exited);
    }

    /**
     * The flag is set even when setStatus ignores the change because the session has already
     * exited.
     */
    public void cancel() {
        exitRequested = true;
        requestExit();
    }

    protected synchronized void requestExit() {
        SpeechLog.debug(this.getClassName() + " exit called");
        setStatus(SpeechStatus.exiting);
    }

    protected synchronized SpeechStatus getStatus() {
        SpeechLog.debug("getStatus =" + this.status);
        return this.status;
    }

    public SpeechParams getParams() {
        return params;
    }

    /**
     * Status is init before the worker starts. With "crt" false, the session runs on the caller's
     * thread and blocks it.
     */
    protected void start() {
        setStatus(SpeechStatus.init);

        // "crt" selects whether the session runs on its own thread
        if (params.getBoolean("crt", true)) {
            new Thread(workerTask).start();
        } else {
            workerTask.run();
        }
    }

    protected void loadConfig() {
        // An absent "timeout" keeps the current value (20000 by default). An absent "plr" sets
        // recordingEnabled false, overriding its initial true.
        this.timeout = params.getInt("timeout", timeout);
        this.recordingEnabled = params.getBoolean("plr", false);
    }

    private Runnable workerTask = new SessionWorker(this);

    protected String getClassName() {
        return this.getClass().toString();
    }
}
