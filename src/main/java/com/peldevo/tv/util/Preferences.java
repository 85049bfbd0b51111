/*
 * Reads and writes single values in one private SharedPreferences file, config.xml, which each
 * call opens again. Each put or remove commits synchronously before it returns, so the next read
 * sees the new value. The numeric getters for font size, read mode, lock screen and section
 * refresh keep their values as strings and parse them on each read.
 */
package com.peldevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
    /**
     * An absent key yields 0. A stored string that is not a whole number makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getFontSize(Context context) {
        String start = getStringOr("font_size", "0", context);
        return Integer.parseInt(start);
    }

    public static int getReadMode(Context context) {
        String str = getStringOr("read_mode", "0", context);
        return Integer.parseInt(str);
    }

    public static int getLockScreen(Context context) {
        // An absent key gives 10 here, and an absent section_auto_refresh gives 1; both are parsed
        // the same way as in getFontSize.
        String timeStr = getStringOr("lock_screen", "10", context);
        return Integer.parseInt(timeStr);
    }
    
    public static int getSectionAutoRefresh(Context context) {
        String timeStr = getStringOr("section_auto_refresh", "1", context);
        return Integer.parseInt(timeStr);
    }
    
	public static final String PREF_FILE = "config.xml";
	
	public static String getString(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		// Returns null when the key is absent; callers that need a fallback use getStringOr.
		return settings.getString(key, null);
	}

	public static void putString(String key, String value, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getStringOr(String key, String defaultValue, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String result = settings.getString(key, defaultValue);
		return result;
	}

	public static boolean getBoolean(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		boolean result = settings.getBoolean(key, false);
		return result;
	}

	public static void putBoolean(String key, boolean value, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static int getInt(String key, int defaultValue, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}
	
	public static void putInt(String key, int value, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void remove(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

    /**
     * Any stored value containing the character 0 counts as paging mode, so both "0" and "10"
     * return true. An absent key returns false.
     */
    public static boolean isPagingMode(Context context) {
        String method =  getString("paging_method", context);
        if (method != null && method.contains("0")) {
            return true;
        }

        return false;
    }
}
