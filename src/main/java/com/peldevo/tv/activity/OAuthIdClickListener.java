package com.peldevo.tv.activity;

import android.content.DialogInterface;

final class OAuthIdClickListener implements android.content.DialogInterface.OnClickListener
{
    private final OAuthActivity activity;
    private final String sectionId;

    OAuthIdClickListener(OAuthActivity activity, String sectionId)
    {
        this.activity = activity;
        this.sectionId = sectionId;
    }

    /**
     * Same as the follow path but without following: only the id is stored before access$300.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.sectionId = sectionId;
        OAuthActivity.access$300(activity);
    }
}
