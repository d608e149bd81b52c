/*
 * Holds one shared preferences handle for the whole SDK in a static field. It is null until init
 * runs, and init opens it through the application context.
 */
package com.sysaro.sdk.login.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.SdkConstants;

/**
 * 账号存储容器（SharedPreferences）。The system hands back the same instance for the same name, so
 * calling init again is harmless.
 */
public class AccountDb {
    public static SharedPreferences prefs = null;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(SdkConstants.userSpFile, Context.MODE_PRIVATE);
    }
}
