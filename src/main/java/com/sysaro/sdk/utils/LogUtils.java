/*
 * Debug logging switched on by marker files. When external storage is mounted, the files
 * sdkPrefix.debug and sdkPrefix.info in CommonParams' external directory turn on logcat output and
 * the device info popup respectively. The flags are read once, when the class loads.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.params.CommonParams;

import java.io.File;

public class LogUtils {

    private static boolean debugEnabled = false;
    private static boolean infoEnabled = false;

    static {
        // 要通过日志，首先SD卡必须已挂载
        try {
            if (CommonParams.getStorageState().equals(Environment.MEDIA_MOUNTED)) {
                debugEnabled = (new File(CommonParams.getExternalDir().getAbsolutePath() + File.separator + SdkConstants.sdkPrefix + ".debug")).exists();
                infoEnabled = (new File(CommonParams.getExternalDir().getAbsolutePath() + File.separator + SdkConstants.sdkPrefix + ".info")).exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static initializers run top to bottom, so this copy must stay below the static block to get
     * its result; placed above it, it would copy false. For the same reason the two fields above
     * must be declared before the block, or their false initializers would overwrite what it sets.
     */
    private static boolean debugLogEnabled = debugEnabled;
    private static boolean infoLogEnabled = infoEnabled;

    /**
     * Runs only when the .info marker exists. An Activity context gets a dialog and any other
     * context a short toast with the same text.
     */
    public static void logDeviceInfo(Context context) {
        if (infoEnabled) {
            CommonParams params = CommonParams.getInstance(context);
            String title = "" + params.title;
            String message = "";
            message = message + "user_sdk_version: " + CommonParams.getUserSdkVersion();
            message = message + "\nbase_version: 1.0.8";
            message = message + "\nclient_id: " + params.clientId;
            message = message + "\nserver_id: " + params.serverId;
            message = message + "\nchannel_id: " + params.channelId;
            message = message + "\nchannelIdRaw: " + params.channelIdRaw;
            message = message + "\nnet_type: " + params.netType;
            message = message + "\nmno: " + params.mno;
            message = message + "\ndid: " + params.deviceId;
            message = message + "\npkg: " + context.getPackageName();
            message = message + "\ndevice: " + params.device;
            message = message + "\nscreen: " + params.screen;
            message = message + "\napp_version: " + params.appVersion;
            message = message + "\nos_version: " + params.osVersion;

            if (context instanceof Activity) {
                UiUtils.showMessageDialog(context, title, message);
            } else {
                UiUtils.showDefaultToast(context, message);
            }
        }
    }

    public static void logSdk(String message) {
        logInfo("sdk", message);
    }

    public static void logInfo(String tag, String message) {
        if (debugLogEnabled) {
            message = "" + message;
            // Prefixes every line, so a and b on two lines log as sdk: a and sdk: b. Concatenating
            // with an empty string first turns a null message into the text null.
            message = message.replace("\n", "\nsdk: ");
            Log.i(tag + "", "sdk: " + message);
        }
    }

    public static void logError(String tag, String message) {
        if (debugLogEnabled) {
            message = "" + message;
            message = message.replace("\n", "\nsdk: ");
            // Unlike logInfo, this also prefixes the tag.
            Log.e("sdk: " + tag, "sdk: " + message);
        }
    }

}
