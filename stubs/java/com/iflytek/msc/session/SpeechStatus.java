/*
 * Stand-in for the iFlytek speech SDK's session states, which can't be had here.
 */
package com.iflytek.msc.session;

public enum SpeechStatus {
    idle, init, exiting, exited
}
