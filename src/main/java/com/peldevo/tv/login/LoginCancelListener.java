/*
 * Cancels the login task when its loading dialog is cancelled, passing true so that a running
 * background thread is interrupted.
 */
package com.peldevo.tv.login;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginAndSyncTask task;

    LoginCancelListener(LoginAndSyncTask loginAndSyncTask) {
        task = loginAndSyncTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
