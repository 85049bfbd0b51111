/*
 * Stand-in for the iFlytek speech SDK's recognition result, which can't be had here: the text
 * that was heard.
 */
package com.iflytek.speech;

public class RecognizerResult {
    public String text;
}
