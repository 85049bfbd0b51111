package com.peldevo.tv.activity;

import android.content.DialogInterface;

import com.peldevo.tv.data.UserApi;

final class OAuthFollowClickListener implements DialogInterface.OnClickListener
{
    private final OAuthActivity activity;
    private final String sectionId;
    private final int sectionKind;

    OAuthFollowClickListener(OAuthActivity oauthActivity, String id, int kind)
    {
        activity = oauthActivity;
        sectionId = id;
        sectionKind = kind;
    }

    /**
     * Follows the section with the stored id and kind, then records the id on the activity before
     * finishWithSection runs.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        UserApi.followSection(sectionId, sectionKind, activity);
        activity.sectionId = sectionId;
        OAuthActivity.finishWithSection(activity);
    }
}
