/*
 * Holds the HomeActivity given at construction and forwards every click to its exitApp, whatever
 * the button index.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

/**
 * Any button of this dialog exits the app.
 */
final class HomeExitListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeExitListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitApp();
    }
}
