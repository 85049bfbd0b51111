/*
 * Keeps the signed-in user's details in the Preferences store: saveUser writes them, and
 * isLoggedIn and getUserId read them back. Login state depends only on the "peldevo_auth" entry,
 * which saveUser fills from the user's section id.
 */
package com.peldevo.tv.util;

import android.content.Context;

import com.peldevo.tv.model.UserInfo;

public final class AuthUtils {

    public static boolean isLoggedIn(final Context context) {
        String authValue = Preferences.getStringOr("peldevo_auth", null, context);
        if (authValue == null || authValue.length() <= 0) {
            return false;
        }
        
        return true;
    }
    
    public static String getUserId(final Context context) {
        return Preferences.getStringOr("peldevo_user_id", "", context);
    }
    
    public static void saveUser(final UserInfo userInfo, final Context context) {
        Preferences.putString("peldevo_auth", userInfo.getSectionId(), context);
        Preferences.putString("peldevo_user_id", userInfo.getUserId(), context);
        Preferences.putString("peldevo_user_name", userInfo.getUserName(), context);
        // The password entry is deleted rather than written, so no password stays stored after a
        // save.
        Preferences.remove("peldevo_user_password", context);
        Preferences.putString("peldevo_user_avatar", userInfo.getAvatar(), context);
        Preferences.putString("peldevo_screen_name", userInfo.getScreenName(), context);
    }
    
}
