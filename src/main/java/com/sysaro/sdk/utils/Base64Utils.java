/*
 * Wraps android.util.Base64 to turn a string's UTF-8 bytes into a single Base64 line without line
 * breaks.
 */
package com.sysaro.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码
 */
public class Base64Utils {

    /**
     * UTF-8字节的Base64（不换行），null返回null
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
