/*
 * Fetches the cover description, downloads its image into the image cache, and only then stores
 * the image URL and text in preferences. Any AppException or JSONException ends the run silently,
 * leaving the previously stored cover values in place.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CoverPageThread extends Thread {

    final Context context;

    CoverPageThread(Context context) {
        super();
        this.context = context;
    }

    /**
     * The cover is recorded only once its image is in the disk cache, which CoverPageActivity
     * checks before showing it.
     */
    @Override
    public final void run() {
        try {
            JSONObject json = new JSONObject(HttpHelper.getWithDeviceInfoAndType(
                    "http://api.newsreader.example/i/coverpage/get.json?key=YOUR_API_KEY", context));
            String imageUrl = StringUtils.getJsonString(json, "img");
            // Without an image URL nothing is saved.
            if (imageUrl != null) {
                ImageLoader.downloadToCache(imageUrl);
                // Success of the download is judged by the cache itself; if the image did not land
                // there, both preferences keep their old values.
                if (ImageCache.getInstance().isCached(imageUrl)) {
                    Preferences.putString("coverpage", imageUrl, context);
                    Preferences.putString("cover_page_content", StringUtils.getJsonString(json, "content"), context);
                }
            }
        } catch (AppException e) {
        } catch (JSONException e) {
        }
    }
}
