/*
 * Stand-in for the iFlytek speech SDK's settings, which can't be had here: the sample rate that
 * RegisterActivity asks for.
 */
package com.iflytek.speech;

public class SpeechConfig {
    public enum RATE {
        rate16k
    }
}
