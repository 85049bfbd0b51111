/*
 * Sends one analytics event to FlurryAgent with a single name and value parameter, wrapped in a
 * new map.
 */
package com.peldevo.tv.stats;

import java.util.HashMap;
import java.util.Map;

public final class FlurryLogger {
    public static void logEvent(String event, String paramName, String paramValue) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(paramName, paramValue);
        com.flurry.android.FlurryAgent.logEvent(event, params);
    }
}
