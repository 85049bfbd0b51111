/*
 * Applies night-mode brightness to an activity's window. When the night_mode preference is on, the
 * window brightness is set to a stored level; otherwise the override is cleared so the system
 * brightness applies.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

public final class BrightnessUtils {
    public static void applyBrightness(Context context) {
        // The context must be an Activity, since it is cast directly.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        boolean nightMode = Preferences.getBoolean("night_mode", activity);
        if (nightMode) {
            float brightness = BrightnessUtils.getBrightnessLevel(context);
            lp.screenBrightness = brightness;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }

        activity.getWindow().setAttributes(lp);
    }


    public static float getBrightnessLevel(Context context) {
        SharedPreferences setting = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
        float level = setting.getFloat("bright_level", 0.2f);
        // The stored level defaults to 0.2 and is raised to at least 0.1, so a stored 0.05 gives
        // 0.1.
        return level < 0.1f ? 0.1f : level;
    }
}
