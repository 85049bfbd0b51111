/*
 * Stand-in for the iFlytek speech SDK's error, which can't be had here. It carries an error kind
 * and a code in its message: kind 0 is a failed session, 1 is nothing heard, 2 is a time-out.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
    public SpeechError(int kind, int code) {
        super("speech error " + kind + ":" + code);
    }
}
