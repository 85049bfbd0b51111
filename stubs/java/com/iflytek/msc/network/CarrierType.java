/*
 * Stand-in for the iFlytek speech SDK's carrier kinds, which can't be had here.
 */
package com.iflytek.msc.network;

enum CarrierType {
    China_Mobile, China_Unicom, China_Telecom, Unknown
}
