// Replacement for LiteSuits' TelephoneUtil: the device id from TelephonyManager, "" when unavailable.
package com.litesuits.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtil {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            // Android 10+ refuses the device id to ordinary apps.
            return "";
        }
    }
}
