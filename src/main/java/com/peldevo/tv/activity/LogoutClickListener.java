/*
 * Performs logout when the account panel's confirm button is pressed. It deletes the stored login
 * and profile preferences and the section list version, empties the section store and resets the
 * home page index. It then opens the cover page, broadcasts so activities holding an ExitReceiver
 * close, and finishes this one. Pruning of cached items and section data is handed to LogoutThread
 * so it runs off the UI thread.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.util.Preferences;

import java.util.ArrayList;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	final AccountPanel panel;
	LogoutClickListener(AccountPanel accountPanel) {
		this.panel = accountPanel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		RegisterAccountActivity activity = panel.activity;
		Preferences.remove("peldevo_auth", activity);
		Preferences.remove("peldevo_user_name", activity);
		Preferences.remove("peldevo_user_password", activity);
        Preferences.remove("peldevo_user_id", activity);
		Preferences.remove("peldevo_user_avatar", activity);
        Preferences.remove("peldevo_screen_name", activity);
		Preferences.remove("section_list_version", activity);
		ArrayList sections = new ArrayList();
		panel.store.setSections(sections);
		App.homePageIndex = 0;
        Intent intent = new Intent();
        intent.setClass(activity, CoverPageActivity.class);
        activity.startActivity(intent);
        activity.sendBroadcast(new Intent("exit_all_activity"));
        activity.finish();
        // overridePendingTransition must follow finish() for the animation to apply to this exit.
        activity.overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
        (new LogoutThread(this)).start();
	}
}
