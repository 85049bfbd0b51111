/*
 * Stand-in for the iFlytek speech SDK's log, which can't be had here. It writes to the Android log.
 */
package com.iflytek.msc.network;

import android.util.Log;

public class SpeechLog {
    public static void debug(String message) {
        Log.d("SpeechLog", message);
    }
}
