/*
 * Gathers screen and device facts: screen size class, density and xdpi from the display metrics,
 * and a device ID. The size class, xdpi and device ID are cached in static fields after their
 * first lookup. saveScreenMetrics stores the display's pixel dimensions in preferences, the longer
 * side as physicalHeight and the shorter as physicalWidth, along with a status bar height. The
 * getters here and the layout maths in GridLayoutHelper read those stored values and get 0 until
 * saveScreenMetrics has run.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.peldevo.tv.base.ScreenSize;

public final class ScreenUtils {

    /**
     * Set by the first getScreenSize call and not refreshed afterwards.
     */
    private static ScreenSize screenSize = null;

    private static String deviceId = null;


    /**
     * -1 marks xdpi as not yet read.
     */
    private static float xdpi = -1;

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    private static void initScreenSize(Context context) {
        // Masks screenLayout down to its size bits; SMALL and UNDEFINED both fall through to
        // NORMAL.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            screenSize = ScreenSize.XLARGE;
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            screenSize = ScreenSize.LARGE;
        } else {
            screenSize = ScreenSize.NORMAL;
        }
    }

    /**
     * Stores orientation-independent display dimensions, so later readers get the same long and
     * short sides whatever the rotation was when this ran.
     */
    public static void saveScreenMetrics(Activity activity) {
        Window window = activity.getWindow();
        int statusBarHeight = 0;
        try {
            // Look up the system status bar height through the internal resource class
            Class<?> dimenClass;
            Object dimen = null;
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            Object statusHeightId = dimenClass.getField("status_bar_height").get(dimen);
            int resId = Integer.parseInt(statusHeightId.toString());
            Resources resources = activity.getResources();
            statusBarHeight = resources.getDimensionPixelSize(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getDisplayMetrics(activity);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        Rect frame = new Rect();

        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBar = frame.top;
        statusBarHeight = 0;
        Preferences.putInt("statusBarHeight", statusBarHeight, activity);
        // For a 720 x 1280 display, in portrait or landscape, physicalHeight becomes 1280 and
        // physicalWidth becomes 720.
        if (height > width) {
            Preferences.putInt("physicalHeight", height, activity);
            Preferences.putInt("physicalWidth", width, activity);
        } else {
            Preferences.putInt("physicalHeight", width, activity);
            Preferences.putInt("physicalWidth", height, activity);
        }

    }

    /**
     * Read from the display metrics once, then served from the static cache.
     */
    public static float getXdpi(Context context) {
        if (xdpi == -1) {
            DisplayMetrics metrics = getDisplayMetrics(context);
            xdpi = metrics.xdpi;
        }
        return xdpi;
    }

    public static int getStatusBarHeight(Context context) {
        return Preferences.getInt("statusBarHeight", 0, context);
    }


    /**
     * Computes the size class once; later calls return the cached value even when given another
     * context.
     */
    public static ScreenSize getScreenSize(Context context) {
        ScreenSize ss = screenSize;
        if (screenSize == null) {
            initScreenSize(context);
            ss = screenSize;
        }
        return ss;
    }

    /**
     * Returns 2 for XLARGE screens and 5 for all others.
     */
    public static int getDeviceType(Context context) {
        return getScreenSize(context) == ScreenSize.XLARGE ? 2 : 5;
    }

    /**
     * Portrait maps to the stored short side and landscape to the long side, so the result is the
     * width across that orientation. Any other orientation gives 0.
     */
    public static int getPhysicalSize(Context context, int orientation) {
        int physicalSize = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            physicalSize = Preferences.getInt("physicalWidth", 0, context);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            physicalSize = Preferences.getInt("physicalHeight", 0, context);
        }
        return physicalSize;
    }


    /**
     * Returns the other side minus the stored status bar height. For a 720 x 1280 display,
     * portrait gives 1280 - statusBarHeight.
     */
    public static int getContentSize(Context context, int orientation) {
        int contentSize = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            contentSize = Preferences.getInt("physicalHeight", 0, context) - Preferences.getInt("statusBarHeight", 0, context);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentSize = Preferences.getInt("physicalWidth", 0, context) - Preferences.getInt("statusBarHeight", 0, context);
        }
        return contentSize;
    }

    public static int getPhysicalWidth(Context context) {

        return Preferences.getInt("physicalWidth", 0, context);
    }

    public static int getPhysicalHeight(Context context) {
        return Preferences.getInt("physicalHeight", 0, context);
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * Served from the static cache after the first lookup. When the telephony ID is null, falls
     * back to the android_id value read through Settings.System.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }

        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            deviceId = Settings.System.getString(context.getContentResolver(), "android_id");
        }

        return deviceId;
    }
}
