package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class OAuthSkipFollowClickListener implements DialogInterface.OnClickListener
{
    private final OAuthActivity activity;
    private final String sectionId;

    OAuthSkipFollowClickListener(OAuthActivity activity, String sectionId)
    {
        this.activity = activity;
        this.sectionId = sectionId;
    }

    /**
     * Same as the follow path but without following: only the id is stored before finishWithSection.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.sectionId = sectionId;
        OAuthActivity.finishWithSection(activity);
    }
}
