/*
 * Handles the OK button of UiHelper.showReauthDialog: any click starts the OAuth screen for the
 * stored section type's value with request code 1, and the dialog and button index are ignored.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.peldevo.tv.model.SectionType;

final class ReauthListener implements DialogInterface.OnClickListener
{

    final Activity activity;

    final SectionType sectionType;

    ReauthListener(Activity activity, SectionType sectionType)
    {
        super();
        this.activity = activity;
        this.sectionType = sectionType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        UiHelper.startOAuth(activity, sectionType.getValue());
    }
}
