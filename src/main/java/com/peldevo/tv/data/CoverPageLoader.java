/*
 * Starts the cover fetch on its own thread, handing it the application context rather than the
 * caller's.
 */
package com.peldevo.tv.data;

import android.content.Context;

/**
 * 封面：后台取当天的封面图和文字，下次启动时显示
 */
public final class CoverPageLoader {

    public static void load(Context context) {
        new CoverPageThread(context.getApplicationContext()).start();
    }
}
