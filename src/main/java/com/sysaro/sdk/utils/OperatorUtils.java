/*
 * Reads the SIM operator name from TelephonyManager and turns any exception, including one caused
 * by a missing telephony service, into an empty string.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机运营商
 */
public class OperatorUtils {

    /**
     * SIM卡运营商名称，取不到时返回""
     */
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
}
