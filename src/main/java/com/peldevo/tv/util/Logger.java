/*
 * Wraps android.util.Log so that a message is written only when its level is below logLevel.
 */
package com.peldevo.tv.util;

import android.util.Log;

public final class Logger {

    private static int LEVEL_VERBOSE = 0;
    private static int LEVEL_DEBUG = 1;
    private static int LEVEL_INFO = 2;
    private static int LEVEL_WARN = 3;
    private static int LEVEL_ERROR = 4;
    
    /**
     * 4 + 2 gives 6, which is above every level, so info, warning and error messages are all
     * written.
     */
    private static int logLevel = LEVEL_ERROR + 2;

    public static void logInfo(String tag, String msg) {
        if (LEVEL_INFO < logLevel) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (LEVEL_WARN < logLevel) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (LEVEL_ERROR < logLevel) {
            Log.e(tag, msg);
        }
    }
}
