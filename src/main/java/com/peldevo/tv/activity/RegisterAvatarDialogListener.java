package com.peldevo.tv.activity;

import android.content.DialogInterface;
import android.view.View;

final class RegisterAvatarDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterAvatarDialogListener(RegisterActivity registeractivity) {
		activity = registeractivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0)
			activity.selectLocalPhoto();
		else if (i == 1) {
			activity.avatarView.setVisibility(View.INVISIBLE);
			activity.avatarData=null;
		}
	}
}
