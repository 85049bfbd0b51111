/*
 * Part of the stand-in for the iFlytek speech SDK, which can't be had here (see README).
 */
package com.iflytek.msc.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Classifies the preferred APN as the carrier's wap or net type. When nothing matches, the result
 * is wifi.
 */
public class CarrierApnResolver {
    private Context context;
    private static final Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");
    private CarrierType carrierType;

    /**
     * The carrier type is detected once, here, and reused for every getApnType call.
     */
    public CarrierApnResolver(Context context) {
        this.context = context;
        CarrierDetector carrierDetector = new CarrierDetector(this.context);
        carrierType = carrierDetector.getCarrierType();
    }

    /**
     * Reads only the first row of the preferred-APN provider. Returns null for a null or empty
     * cursor. Columns the provider lacks are skipped and leave that field unset.
     */
    private ApnInfo queryPreferredApn() {
        ApnInfo apnInfo = null;
        Cursor cursor = context.getContentResolver().query(preferApnUri, null,
                null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int apnNameIndex = cursor.getColumnIndex("apn");
                int proxyIndex = cursor.getColumnIndex("proxy");
                int portIndex = cursor.getColumnIndex("port");
                int userNameIndex = cursor.getColumnIndex("user");
                int passwordIndex = cursor.getColumnIndex("password");

                apnInfo = new ApnInfo(this);
                if (idIndex != -1) {
                    apnInfo.setId(cursor.getShort(idIndex));
                }
                if (nameIndex != -1) {
                    apnInfo.setName(cursor.getString(nameIndex));
                }
                if (apnNameIndex != -1) {
                    apnInfo.setApn(cursor.getString(apnNameIndex));
                }
                if (proxyIndex != -1) {
                    apnInfo.setProxy(cursor.getString(proxyIndex));
                }
                if (portIndex != -1) {
                    apnInfo.setPort(cursor.getString(portIndex));
                }
                if (userNameIndex != -1) {
                    apnInfo.setUser(cursor.getString(userNameIndex));
                }
                if (passwordIndex != -1) {
                    apnInfo.setPassword(cursor.getString(passwordIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apnInfo;
    }

    /**
     * Any exception from the query is swallowed, and the result stays wifi. A null APN name
     * counts as an empty one. A carrier type outside the three cases also yields wifi.
     */
    public ApnType getApnType() {
        ApnType apnType = ApnType.wifi;
        try {
            ApnInfo apnInfo = queryPreferredApn();
            if (apnInfo != null) {
                String apnName = apnInfo.getApn() == null ? "" : apnInfo.getApn();
                String proxy = apnInfo.getProxy();
                switch (carrierType) {
                case China_Mobile:
                    // startsWith is case-sensitive, so "CMWAP" is classed as cmnet.
                    if (apnName.startsWith("cmwap")) {
                        apnType = ApnType.cmwap;
                    } else {
                        apnType = ApnType.cmnet;
                    }
                    break;
                case China_Unicom:
                    // Unicom also treats a "cmwap" prefix as uniwap.
                    if (apnName.startsWith("uniwap")
                            || apnName.startsWith("3gwap")
                            || apnName.startsWith("cmwap")) {
                        apnType = ApnType.uniwap;
                    } else {
                        apnType = ApnType.uninet;
                    }
                    break;
                case China_Telecom:
                    // For Telecom a ctwap proxy alone is enough.
                    if (apnName.startsWith("ctwap")
                            || (proxy != null && proxy.startsWith("ctwap"))) {
                        apnType = ApnType.ctwap;
                    } else {
                        apnType = ApnType.ctnet;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            System.out.print("");
        }
        return apnType;
    }
}
