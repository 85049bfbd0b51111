package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.data.UserApi;

final class OAuthSectionClickListener implements android.content.DialogInterface.OnClickListener
{
    private final OAuthActivity activity;
    private final String sectionId;
    private final int sectionKind;

    OAuthSectionClickListener(OAuthActivity oauthactivity, String s, int i)
    {
        activity = oauthactivity;
        sectionId = s;
        sectionKind = i;
    }

    /**
     * Follows the section with the stored id and kind, then records the id on the activity before
     * access$300 runs.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UserApi.followSection(sectionId, sectionKind, activity);
        activity.sectionId = sectionId;
        OAuthActivity.access$300(activity);
    }
}
