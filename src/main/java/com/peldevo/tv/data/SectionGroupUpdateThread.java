/*
 * Refreshes the section-group catalogue in the background by requesting it, with the stored
 * version when there is one, and passing the response to SectionGroupFetcher.parseSectionGroups. A
 * non-empty result replaces the application's list through App. An empty result, from an unchanged
 * version or a failed request, leaves the current list as it is.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.App;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Logger;

import java.util.ArrayList;

final class SectionGroupUpdateThread extends Thread{
    final Context context;
    final String version;
    SectionGroupUpdateThread(String version, Context context){
        this.version=version;
        this.context=context;
    }

    public final void run() {
        String url;
        String response = null;

        if (version == null || version.length() <= 0) {
            url = "http://api.feedhub.example/i/section/showall.json?key=YOUR_API_KEY";
        } else {
            url = "http://api.feedhub.example/i/section/showall.json?key=YOUR_API_KEY&sectionversion=" + version;
        }

        try {
            response = HttpHelper.getWithDeviceInfoAndType(url, context);
        } catch (AppException e) {
            // The failure is only logged; the response stays null, and parseSectionGroups turns
            // that into an empty list.
            Logger.logError("Update SectionGrounpList Error!", e.toString());
        }

        ArrayList sectionGroups = SectionGroupFetcher.parseSectionGroups(response, version, context);
        if (sectionGroups != null && !sectionGroups.isEmpty()) {
            App.getInstance().setSectionGroupList(sectionGroups);
        }
    }
}
