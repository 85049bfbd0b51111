/*
 * Posts a JSON array of read records to the stay-time endpoint, together with device details and
 * the user id when the user is logged in, and reports whether the server accepted it. The array
 * text is Base64-encoded before it goes into the form parameters. Any AppException or JSON error,
 * including a missing result field, yields false, which leaves the batch queued in
 * ReadRecordCache.
 */
package com.peldevo.tv.stats;

import android.content.Context;
import android.os.Build;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.Base64;
import com.peldevo.tv.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StayTimeReporter {
    public static boolean reportStayTime(Context context, String behaviorList) {
        Map<String, String> params = new HashMap<String, String>();
        // The account parameter is added only for logged-in users; anonymous reports omit it.
        if (AuthUtils.isLoggedIn(context)) {
            params.put("xianguoaccount", AuthUtils.getUserId(context));
        }

        params.put("sysversion", Build.VERSION.RELEASE);
        params.put("devicemodel", Build.MANUFACTURER + "-" + Build.MODEL);

        // getBytes uses the platform default charset to turn the JSON text into bytes before
        // encoding.
        params.put("behaviorlist", new String(Base64.encode(behaviorList.getBytes(),
                2)));

        String response;
        boolean success = false;
        try {
            response = HttpHelper.postWithDeviceInfo(
                    "http://api.feedreader.example/i/user/staytime.json?key=YOUR_API_KEY",
                    params, context);
            JSONObject json = new JSONObject(response);
            success = json.getBoolean("result");
        } catch (AppException e) {
        } catch (JSONException e) {
        }
        return success;
    }
}
