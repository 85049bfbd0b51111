/*
 * Stand-in for the iFlytek speech SDK's session parameters, which can't be had here: "key=value"
 * pairs separated by commas, as in "appid=...,crt=false".
 */
package com.iflytek.param;

import java.util.HashMap;

public class SpeechParams {
    private HashMap<String, String> values = new HashMap<String, String>();

    public SpeechParams copy() {
        SpeechParams params = new SpeechParams();
        params.values.putAll(values);
        return params;
    }

    public void merge(String text, boolean replace) {
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq).trim();
                if (replace || !values.containsKey(key)) {
                    values.put(key, pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = values.get(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = values.get(key);
        return value == null ? defValue : Integer.parseInt(value);
    }
}
