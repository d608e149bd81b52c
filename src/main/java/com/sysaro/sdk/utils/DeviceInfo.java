/*
 * Gathers device, app and player details for the SDK. Most values come from Android system
 * services and the package manager, reached through the activity held by XSDK. The rest are values
 * stored by SpUtils and flags from BackstageControl. The getters are independent of each other,
 * and HttpUtils.addCommonParams calls many of them in turn to fill common request fields.
 */
package com.sysaro.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;

import java.util.List;

/**
 * <h1>DeviceInfo</h1>
 */
public class DeviceInfo {

    /**
     * 手机IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        // Falls back to fifteen zeros on any exception (such as a null activity or a missing phone
        // permission) and on a null or empty id. The caller therefore always gets a non-null
        // string.
        String deviceId = "";
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) XSDK.getInstance().getActivity().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            EdLog.logDebug("deviceId=" + deviceId, true);
            if (deviceId == null || deviceId.isEmpty()) {
                EdLog.logDebug("Get deviceId error ,deviceId is null ", true);
                deviceId = "000000000000000";
            }
        } catch (Exception e) {
            EdLog.logError("Get imei error,e=" + e, true);
            deviceId = "000000000000000";
        }
        return deviceId;
    }

    /**
     * 获取进程名
     *
     * @param context
     * @return name
     */
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running process list and returns an empty string
        // if no entry matches.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps =  am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningApps) {
            if (info.pid == pid)
            {
                return info.processName;
            }
        }

        return "";
    }

    /**
     * 获取屏幕宽度像素
     */
    public static int getScreenWidth(final Context context)
    {
        // Reads the default display's metrics through the given context's WindowManager, unlike
        // getScreenSize, which uses the application resources held by XSDK.
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * getClientId
     */
    public static String getClientId() {
        return SdkConfig.clientId;
    }

    /**
     * getChannelId
     */
    public static int getChannelId() {
        // 270 is kept when the package lookup fails or the manifest has no meta-data at all. A
        // missing metadata key gives 0 from Bundle.getInt.
        int channelId = 270;
        try {
            final ApplicationInfo applicationInfo = XSDK.getInstance().getActivity().getApplication().getPackageManager()
                    .getApplicationInfo(XSDK.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // The key is "com." plus the SDK name plus ".channelId", and it is read as an int.
                // A value stored as another type also yields 0.
                channelId = applicationInfo.metaData.getInt("com." + SdkConstants.getSdkName() + ".channelId");
            }

        } catch (final PackageManager.NameNotFoundException e) {
            // Only a failed package lookup is caught. Other exceptions, such as one from a missing
            // activity, reach the caller.
            EdLog.logError("Read channel id error,e=" + e, true);
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * get screen height
     */
    public static int getScreenHeight(final Context context)
    {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * SDK版本
     */
    public static String getSdkVersion() {
        return XSDK.VERSION;
    }

    /**
     * app版本
     */
    public static String getAppVersion() {
        String version = "";
        try {
            PackageInfo info = XSDK.getInstance().getActivity().getApplication().getPackageManager().getPackageInfo(
                    XSDK.getInstance().getActivity().getApplication().getPackageName(), 0);
            // versionName comes from the manifest and may be null. A failed lookup keeps the empty
            // string.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * os版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 网络类型
     */
    public static String getNetworkName() {
        return NetUtils.currentNetworkTypeName(XSDK.getInstance().getActivity().getApplication());
    }

    /**
     * 手机运营商
     */
    public static String getOperatorName() {
        return OperatorUtils.getOperatorName(XSDK.getInstance().getActivity().getApplication());
    }

    /**
     * 屏幕大小 例如：1080*1920
     */
    public static String getScreenSize() {
        final DisplayMetrics dm = XSDK.getInstance().getActivity().getApplication()
                .getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return width + "*" + height;
    }

    /**
     * android
     */
    public static String getOsName() {
        return "android";
    }

    /**
     * Device model
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static String getPlatformId() {
        // A fixed value, sent as the platform field by HttpUtils.addCommonParams.
        return "3";
    }

    public static String getUserId() {
        // These SpUtils getters return "0" when nothing is stored under the key, so requests
        // always carry some value.
        return SpUtils.getString("suid", "0");
    }

    public static String getUserName() {
        return SpUtils.getString("user_name", "0");
    }

    public static String getRoleId() {
        return SpUtils.getString("role_id", "0");
    }

    public static String getRoleName() {
        return SpUtils.getString("role_name", "0");
    }

    public static String getServerId() {
        return SpUtils.getString("game_server_id", "0");
    }

    public static String getServerName() {
        return SpUtils.getString("game_server_name", "0");
    }

    public static String getGrade() {
        return SpUtils.getString("grade", "0");
    }

    public static boolean isPhoneBound()
    {
        // These four getters read static BackstageControl flags at call time; nothing is cached
        // here.
        if (BackstageControl.isPhoneBound) {
            return true;
        }
        return false;
    }

    public static boolean isZhifubaoBound()
    {
        if (BackstageControl.isZhifubaoBound) {
            return true;
        }
        return false;
    }

    public static boolean isVerified()
    {
        if (BackstageControl.isVerify) {
            return true;
        }
        return false;
    }

    public static boolean isRedPacketOpen()
    {
        if (BackstageControl.isRedPacketOpen) {
            return true;
        }
        return false;
    }

    /**
     * 判断游戏当前横屏还是竖屏 竖屏为 true 横屏为 false
     * 返回 true 皆为竖屏
     */
    public static boolean isPortrait()
    {
        // Only ORIENTATION_PORTRAIT counts; landscape and undefined orientations both give false.
        if (XSDK.getInstance().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            return true;
        }
        return false;
    }
}
