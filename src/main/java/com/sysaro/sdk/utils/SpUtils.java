/*
 * Reads and writes string values in private SharedPreferences files reached through the Activity
 * held by XSDK, and the short forms always use the file "fty". XSDK must have an activity before
 * any call, because every method calls getActivity() without checking for null.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.XSDK;

public class SpUtils {

    /**
     * 保存临时数据
     * @param key
     * @param value
     */
    public static void putString(String key,String value){
        putStringInPrefs("fty", key, value);
    }

    /**
     * 保存临时数据到sp
     * @param key
     * @param value
     */
    public static void putStringInPrefs(String fileName,String key,String value){
        // commit runs synchronously on the calling thread.
        SharedPreferences prefs = XSDK.getInstance().getActivity().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * 获取临时数据
     * @param key
     * @param defaultValue
     */
    public static String getString(String key, String defaultValue){
        return getStringInPrefs("fty", key, defaultValue);
    }

    /**
     * 读取临时数据
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getStringInPrefs(String fileName,String key,String defaultValue){
        SharedPreferences prefs = XSDK.getInstance().getActivity().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been written to this file.
        return prefs.getString(key,defaultValue);
    }

}
