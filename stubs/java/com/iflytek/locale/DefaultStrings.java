/*
 * Stand-in for the iFlytek speech SDK's text tables, which can't be had here. The stand-in shows
 * no text of its own, so the tables are empty and LocalizedText's lookups give "" (or null).
 */
package com.iflytek.locale;

class DefaultStrings {
    static final String[] strings = {};
    static final String[] labels = {};
    static final String[][] stringArrays = {};
    static final String[] names = {};
    static final String[] hints = {};
}
