/*
 * Stand-in for the iFlytek speech SDK's recognizer session, which can't be had here. It hears the
 * phrase it is given (null: nothing), reports it as one final result and then the end. As it
 * records nothing, it runs on the caller's thread ("crt=false") unless the params say otherwise.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.msc.session.SpeechTask;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

class RecognizerSession extends SpeechTask {
    private RecognizerDialogListener listener;
    private String phrase;

    RecognizerSession(Context context, String params,
            RecognizerDialogListener listener, String phrase) {
        super(context);
        this.listener = listener;
        this.phrase = phrase;
        mergeParams("crt=false," + params);
    }

    void begin() {
        loadConfig();
        start();
    }

    @Override
    protected void doSession() throws SpeechError {
        if (phrase == null) {
            throw new SpeechError(1, 0);
        }
        RecognizerResult result = new RecognizerResult();
        result.text = phrase;
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(result);
        listener.onResults(results, true);
    }

    @Override
    protected void markExited() {
        super.markExited();
        listener.onEnd(lastError);
    }
}
