/*
 * Dialog click handler that starts a LoginAndSyncTask with the activity's current username and
 * password, whichever button was pressed, passing no execute arguments.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.login.LoginAndSyncTask;

final class LoginClickListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        (new LoginAndSyncTask(activity.username, activity.password, activity)).execute(new String[0]);
    }
}
