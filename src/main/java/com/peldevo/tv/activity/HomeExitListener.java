package com.peldevo.tv.activity;

import android.content.DialogInterface;

/**
 * Any button of this dialog exits the app.
 */
final class HomeExitListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeExitListener(HomeActivity HomeActivity) {
        activity = HomeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.exitApp();
    }
}
