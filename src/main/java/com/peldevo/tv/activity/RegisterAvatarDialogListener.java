/*
 * Handles the avatar dialog in RegisterActivity: choice 0 opens local photo selection, and choice
 * 1 hides the avatar and clears its bytes, so RegisterTask passes null avatar data.
 */
package com.peldevo.tv.activity;

import android.content.DialogInterface;
import android.view.View;

final class RegisterAvatarDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterAvatarDialogListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			activity.selectLocalPhoto();
		else if (which == 1) {
			activity.avatarView.setVisibility(View.INVISIBLE);
			activity.avatarData=null;
		}
	}
}
