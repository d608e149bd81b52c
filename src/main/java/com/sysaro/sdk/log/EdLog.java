/*
 * Writes SDK log lines to Android logcat at info, debug or error level. Each call asks
 * isLoggingEnabled, which runs a one-time check of the device's ANDROID_ID against
 * allowedDeviceIds and caches the result. On a match, a line gets a per-caller tag and a
 * (file:line) prefix. Otherwise it goes out under the fixed tag fty_edlog, and only when isPrint
 * is true. Caller details pass through shared static fields, so the public methods are
 * synchronized to keep one call's capture and formatting together.
 */
package com.sysaro.sdk.log;

import android.provider.Settings;
import android.util.Log;

import com.sysaro.sdk.XSDK;

public class EdLog {

    private static String mode = "";
    // true until the device check has run
    private static boolean deviceCheckPending = true;
    private static boolean enabled = false; //true: open;  false:close
    private static String[] allowedDeviceIds = {"5fff890b4e192036"};
    private static String logTag = " ";
    private static String fileName = " ";
    private static String methodName = " ";
    private static int lineNumber;

    /**
     * isPrint only matters when detailed logging is off: false drops the message, and true prints
     * it plain under fty_edlog. An exception while reading the caller frame also falls back to
     * that plain line.
     */
    public static synchronized void logInfo(String msg, boolean isPrint) {
        if (!isLoggingEnabled()) {
            if (isPrint) {
                Log.i("fty_edlog", msg);
            }
            return;
        }
        try {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.i(logTag, formatMessage(msg));
        } catch (Exception e) {
            Log.i("fty_edlog", msg);
        }
    }

    public static synchronized void logDebug(String msg, boolean isPrint) {
        if (!isLoggingEnabled()) {
            if (isPrint) {
                Log.d("fty_edlog", msg);
            }
            return;
        }
        try {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.d(logTag, formatMessage(msg));
        } catch (Exception e) {
            Log.d("fty_edlog", msg);
        }
    }


    public static synchronized void logError(String msg, boolean isPrint) {
        if (!isLoggingEnabled()) {
            if (isPrint) {
                Log.e("fty_edlog", msg);
            }
            return;
        }
        try {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.e(logTag, formatMessage(msg));
        } catch (Exception e) {
            Log.e("fty_edlog", msg);
        }
    }

    /**
     * Index 0 of the trace is the log method that created the Throwable, so index 1 is its caller.
     * The tag keeps the file name up to its first dot, so ReportManager.java gives
     * fty_ReportManager. A null file name or a trace that is too short throws here, and the caller
     * then prints the plain line.
     */
    private static void captureCallerInfo(StackTraceElement[] stackTraceElements) {
        fileName = stackTraceElements[1].getFileName();
        String[] nameParts = fileName.split("\\.");
        logTag = "fty_" + nameParts[0];
        methodName = stackTraceElements[1].getMethodName();
        lineNumber = stackTraceElements[1].getLineNumber();
    }

    /**
     * Builds text such as (ReportManager.java:364) :activation from the fields captured just
     * before.
     */
    private static String formatMessage(String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append("(").append(fileName).append(":").append(lineNumber).append(")");
        sb.append(" :").append(msg);
        return sb.toString();
    }

    /**
     * Checks whether detailed logging is enabled for this device.
     *
     * @return true if detailed logging is enabled
     */
    private static boolean isLoggingEnabled() {
        boolean result = true;

        // In Open mode this returns true without touching the device check and sets it pending
        // again.
        if (mode.equals("Open")) {
            deviceCheckPending = true;
        } else if (!deviceCheckPending) {
            result = enabled;
        } else {
            try {
                String androidId = "null";
                try {
                    androidId = Settings.Secure.getString(XSDK.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.d("fty_edlog", "AndroidID=" + androidId);
                } catch (Exception e) {
                    Log.e("fty_edlog", "get AndroidID error,e=" + e);
                }
                if (allowedDeviceIds[0].equals(androidId)) {
                    enabled = true;
                }
                // The check runs once. If reading the ID fails, androidId stays the literal "null"
                // and cannot match. The pending flag is still cleared, so later calls reuse the
                // false result.
                deviceCheckPending = false;
                result = enabled;
            } catch (Exception e) {
                Log.e("fty_edlog", "Local log init error,e=" + e.toString());
                result = false;
            }
        }

        return result;
    }

}
