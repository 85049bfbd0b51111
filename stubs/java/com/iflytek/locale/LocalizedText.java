/*
 * Part of the stand-in for the iFlytek speech SDK, which can't be had here (see README).
 */
package com.iflytek.locale;

import java.util.Locale;

/**
 * Static text lookup by index. languageIndex picks the table set: 0 is the default, 1 is English
 * and 2 is traditional Chinese.
 */
public class LocalizedText {
    private static int languageIndex = 0;
    public static String cachedText = null;
    private static boolean initialized = false;
    private LocalizedText() {

    }

    /**
     * An out-of-range index, including a negative one, returns "" rather than throwing.
     */
    public static String getString(int index) {
        String[] array = DefaultStrings.strings;
        if (languageIndex == 1) {
            array = EnglishStrings.strings;
        } else if (languageIndex == 2) {
            array = TraditionalChineseStrings.strings;
        }
        if ((index >= 0) && (index < array.length)) {
            return array[index];
        } else {
            return "";
        }

    }

    /**
     * A null locale leaves the current language unchanged. English is matched by language alone,
     * so en_US selects the English tables too; traditional Chinese needs zh_TW exactly.
     */
    public static void setLocale(Locale locale) {
        if (locale != null) {
            if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                languageIndex = 1;
            } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                languageIndex = 2;
            } else {
                languageIndex = 0;
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getLabel(int index) {
        String[] array = DefaultStrings.labels;
        if (languageIndex == 1) {
            array = EnglishStrings.labels;
        } else if (languageIndex == 2) {
            array = TraditionalChineseStrings.labels;
        }
        if ((index >= 0) && (index < array.length)) {
            return array[index];
        } else {
            return "";
        }

    }

    /**
     * Unlike the other getters, an out-of-range index returns null, so callers must check the
     * result.
     */
    public static String[] getStringArray(int index) {
        String[][] array = DefaultStrings.stringArrays;
        if (languageIndex == 1) {
            array = EnglishStrings.stringArrays;
        } else if (languageIndex == 2) {
            array = TraditionalChineseStrings.stringArrays;
        }
        if ((index >= 0) && (index < array.length)) {
            return array[index];
        } else {
            return null;
        }
    }

    /**
     * Invalid names fall back to hint 2 of the same language.
     */
    public static String getName(int index) {
        String[] array = DefaultStrings.names;
        if (languageIndex == 1) {
            array = EnglishStrings.names;
        } else if (languageIndex == 2) {
            array = TraditionalChineseStrings.names;
        }
        // index 0 is not a valid name; it falls back to hint 2 as well
        if ((index > 0) && (index < array.length)) {
            return array[index];
        } else {
            return LocalizedText.getHint(2);
        }
    }

    public static String getHint(int index) {
        String[] array = DefaultStrings.hints;
        if (languageIndex == 1) {
            array = EnglishStrings.hints;
        } else if (languageIndex == 2) {
            array = TraditionalChineseStrings.hints;
        }
        if ((index >= 0) && (index < array.length)) {
            return array[index];
        } else {
            return "";
        }
    }
}
