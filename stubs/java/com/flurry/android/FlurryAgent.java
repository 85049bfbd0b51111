/*
 * Stand-in for the Flurry analytics SDK, which can't be had here. It sends nothing: it keeps
 * what the app tells it in a list that a run or a test can read; session start and stop, page
 * views and the version name are no-ops.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setVersionName(String versionName) {
    }

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static synchronized void logEvent(String event, Map<String, String> params) {
        events.add(params == null ? event : event + " " + params);
    }

    public static void onPageView() {
    }

    public static synchronized void onError(String errorId, String message, String errorClass) {
        events.add("error " + errorId + " " + errorClass + " " + message);
    }
}
