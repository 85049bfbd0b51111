/*
 * Stand-in for the iFlytek speech SDK's carrier lookup, which can't be had here. It tells the
 * carrier from the SIM's operator code (MCC 460 and the carrier's MNC).
 */
package com.iflytek.msc.network;

import android.content.Context;
import android.telephony.TelephonyManager;

class CarrierDetector {
    private Context context;

    CarrierDetector(Context context) {
        this.context = context;
    }

    CarrierType getCarrierType() {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        if (operator == null) {
            return CarrierType.Unknown;
        }
        if (operator.equals("46000") || operator.equals("46002")
                || operator.equals("46007")) {
            return CarrierType.China_Mobile;
        }
        if (operator.equals("46001")) {
            return CarrierType.China_Unicom;
        }
        if (operator.equals("46003")) {
            return CarrierType.China_Telecom;
        }
        return CarrierType.Unknown;
    }
}
