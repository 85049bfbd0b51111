/*
 * Sends one follow request for a section on a background thread and, when the service reports
 * success, records a per-section flag in preferences.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

final class FollowSectionThread extends Thread {

    final String sectionId;
    final int sectionType;
    final Context context;

    FollowSectionThread(String sectionId, int sectionType, Context context) {
        super();
        this.sectionId = sectionId;
        this.sectionType = sectionType;
        this.context = context;
    }

    @Override
    public final void run() {
        String url = "http://api.newsreader.example/i/user/follow.json?key=YOUR_API_KEY&sectionid=" + sectionId + "&sectiontype=" + sectionType;
        try {
            JSONObject json = new JSONObject(HttpHelper.getWithDeviceInfoAndType(url, context));
            // A failed request, a false result or a bad reply leaves the accountFollow_ flag
            // unset, so a later check of that flag sees the section as not followed.
            if (json.getBoolean("result")) {
                Preferences.putBoolean("accountFollow_" + sectionId, true, context);
            }
        } catch (AppException e) {
        } catch (JSONException e) {
        }
    }
}
