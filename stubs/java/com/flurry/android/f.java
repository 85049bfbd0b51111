/*
 * Stand-in for the Flurry SDK's obfuscated session class, with the members the app calls. It
 * hands events on to FlurryAgent's list; session start and stop and the settings are no-ops.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class f {
    public static void a(Context context, String apiKey) {
    }

    public static void a(Context context) {
    }

    public static void a(String versionName) {
    }

    public static void a(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    public static void b(String event) {
        FlurryAgent.logEvent(event, null);
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void e() {
    }

    public static void f() {
    }
}
