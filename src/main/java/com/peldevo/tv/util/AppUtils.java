/*
 * Static helpers used across the app: starting the image loader, checking whether the active
 * network is connected, reading the package version code with a fallback, and building alert
 * dialogs whose theme follows the activity's theme manager. The helpers keep no shared state.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;

public final class AppUtils {
    /**
     * Starts the image loader that the cover page and everything after it use.
     */
    public static void init() {
        ImageLoader.init();
    }

    /**
     * Synchronized on the class. Returns false when the connectivity service is missing or there
     * is no active network; otherwise returns whether that network reports itself connected.
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null && manager.getActiveNetworkInfo() != null) {
            return manager.getActiveNetworkInfo().isConnected();
        }

        return false;
    }

    public static synchronized boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Returns 1 when the package lookup throws for any reason, so callers always get a number.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // ignore it
        }
        return versionCode;
    }

    /**
     * Before Honeycomb a plain builder is returned. From Honeycomb on, the activity must be a
     * BaseActivity, because it is cast to read its theme manager; any other Activity throws
     * ClassCastException.
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(activity);
        } else {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.getThemeManager().isDefaultTheme()) {
                // The default theme gets a light Holo dialog built on a Theme_Holo wrapper around
                // the activity. Any other theme gets the dark Holo dialog.
                return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Holo), AlertDialog.THEME_HOLO_LIGHT);
            } else {
                return new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
            }
        }
    }
}
