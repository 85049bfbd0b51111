/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog, which can't be had here. It records no
 * audio: show() runs one session (RecognizerSession) that hears the phrase last given to
 * setPhrase, hands it to the listener and ends. Each phrase is heard once; with none given, the
 * session hears nothing and ends with an error. Engine and sample rate change nothing.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.SpeechConfig;

public class RecognizerDialog {
    private static String phrase = null;

    private Context context;
    private String params;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized void setPhrase(String text) {
        phrase = text;
    }

    private static synchronized String takePhrase() {
        String text = phrase;
        phrase = null;
        return text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setEngine(String engine, String engineParams, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void show() {
        new RecognizerSession(context, params, listener, takePhrase()).begin();
    }
}
