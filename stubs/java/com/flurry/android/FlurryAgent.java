/*
 * Stand-in for the Flurry analytics SDK, which can't be had here. It sends nothing: it keeps
 * what the app tells it in a list that a run or a test can read.
 */
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static final List<String> events = new ArrayList<String>();

    public static synchronized void logEvent(String event, Map<String, String> params) {
        events.add(params == null ? event : event + " " + params);
    }

    public static synchronized void onError(String errorId, String message, String errorClass) {
        events.add("error " + errorId + " " + errorClass + " " + message);
    }
}
