/*
 * Stand-in for the iFlytek speech SDK's access point kinds, which can't be had here.
 */
package com.iflytek.msc.network;

public enum ApnType {
    wifi, cmwap, cmnet, uniwap, uninet, ctwap, ctnet
}
