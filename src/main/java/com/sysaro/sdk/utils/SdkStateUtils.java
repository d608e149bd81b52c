/*
 * Stores per-user SDK flags in private SharedPreferences files. Each file name joins the process
 * name, "sdk_state" and the current username, so every account in every process has its own file.
 * Each call looks the username up again through LoginManager, so values saved under one account
 * are not visible after switching to another. Writes use commit, which blocks until the data is
 * stored.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.AccountStore;

/**
 * 存储和获取sdk 用户状态
 */
public class SdkStateUtils {

    //获取当前用户名，失败时为 "user"
    public static String getUserName() {
        String userName = "user";
        try {
            // Any exception, for example from a missing current account, is logged and the name
            // falls back to "user", so every such case shares one file.
            userName = LoginManager.getInstance().accountStore.getAccount(AccountStore.CURRENT).username;
        } catch (Exception e) {
            EdLog.logError(e.toString(), true);
        }
        return userName;
    }

    public static String getState(Context context, String key) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        // A missing key returns the string "null", not a Java null.
        return prefs.getString(key, "null");
    }

    public static void putState(Context context, String key, String value) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag that is ignored here.
        editor.commit();

    }

    public static void saveBindInfo(Context context, String avatar, boolean isBind) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The avatar and the bind flag are written together in one commit.
        editor.putString("photo", avatar);
        editor.putBoolean("isBind", isBind);
        editor.commit();
    }

    public static void saveRealNameState(Context context, boolean isRealName) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isRealName", isRealName);
        editor.commit();
    }

    public static boolean isBind(Context context) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        // Returns false for a user whose state has never been saved.
        return prefs.getBoolean("isBind", false);
    }

    public static boolean isRealName(Context context) {
        String userName = getUserName();
        final SharedPreferences prefs = context.getSharedPreferences(DeviceInfo.getProcessName(context) + "sdk_state" + userName, Context.MODE_PRIVATE);
        return prefs.getBoolean("isRealName", false);
    }
}
