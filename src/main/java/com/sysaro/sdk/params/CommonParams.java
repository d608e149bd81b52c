/*
 * Collects the device, app, network and channel values sent with SDK requests, reading them once
 * from the Context into a lazily created singleton. Later getInstance calls return that same
 * object whatever context they pass, so these values are not read again. addParams writes them as
 * query parameters, and getQueryString renders the same set as one string for web pages. The
 * device id is filled separately by refreshDeviceId and can be kept across runs in shared
 * preferences with saveDeviceId and getSavedDeviceId.
 */
package com.sysaro.sdk.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.sysaro.sdk.ChannelStorage;
import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.OperatorUtils;
import com.sysaro.xutils.http.RequestParams;

import java.io.File;

/**
 * 文件名：CommonParams
 * 描  述：每个请求都带的公共参数（设备、渠道、游戏信息）
 */
public class CommonParams {

    private static CommonParams instance;

    /**
     * Of these fields, addParams sends only client_id, server_id, channel_id, net_type, mno, did,
     * device, screen, app_version and os_version.
     */
    public String title;
    public String appId;
    public String clientId;
    public String clientKey;
    public String serverId;
    public String channelId;
    public String channelIdRaw;
    public String netType;
    public String mno;
    public String deviceId;
    public String lastDeviceId;
    public String device;
    public String screen;
    public String appVersion;
    public String osVersion;
    public String password;

    public static CommonParams getInstance(Context context) {
        if (instance == null) {
            instance = new CommonParams(context);
        }
        return instance;
    }

    private CommonParams(Context context) {
        channelId = ChannelStorage.getChannelId(context);
        // Empty string when the raw channel id was never saved.
        channelIdRaw = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE)
                .getString(SdkConstants.spKeyChannelIdRaw, "");
        try {
            // versionName of this package; a NameNotFoundException gives an empty string instead
            // of failing construction.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        osVersion = Build.VERSION.RELEASE;
        device = Build.MODEL;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size at creation written as width*height, e.g. "1080*1920" on a portrait 1080x1920
        // display; the singleton keeps this value through later rotations.
        screen = dm.widthPixels + "*" + dm.heightPixels;
        netType = NetUtils.currentNetworkTypeName(context);
        mno = OperatorUtils.getOperatorName(context);
        serverId = DeviceInfo.getServerId();
        title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // Copied from SdkConfig at creation, so SdkConfig must already be filled before the first
        // getInstance call for these to hold its values.
        clientId = SdkConfig.clientId;
        appId = SdkConfig.appId;
    }

    /**
     * 公共参数作为查询参数加入请求
     */
    public void addParams(RequestParams params) {
        params.addQueryStringParameter("client_id", clientId);
        params.addQueryStringParameter("server_id", serverId);
        params.addQueryStringParameter("channel_id", channelId);
        params.addQueryStringParameter("net_type", netType);
        params.addQueryStringParameter("mno", mno);
        // deviceId stays null until refreshDeviceId has run.
        params.addQueryStringParameter("did", deviceId);
        params.addQueryStringParameter("device", device);
        params.addQueryStringParameter("screen", screen);
        params.addQueryStringParameter("app_version", appVersion);
        params.addQueryStringParameter("os_version", osVersion);
    }

    /**
     * 公共参数的查询字符串（网页用）
     */
    public String getQueryString() {
        RequestParams params = new RequestParams();
        addParams(params);
        return NetUtils.paramsToQuery(params);
    }

    public void refreshDeviceId(Context context) {
        // Sets the did value that later addParams and getQueryString calls send.
        deviceId = DeviceInfo.getDeviceId();
    }

    public String getSavedDeviceId(Context context) {
        // Empty string when no id has been saved.
        return context.getSharedPreferences(SdkConstants.deviceSpFile, Context.MODE_PRIVATE)
                .getString(SdkConstants.spKeyDeviceId, "");
    }

    public void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences(SdkConstants.deviceSpFile, Context.MODE_PRIVATE);
        // apply commits asynchronously, so the value is readable in this process at once but may
        // reach disk later.
        sp.edit().putString(SdkConstants.spKeyDeviceId, deviceId).apply();
    }

    public static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getUserSdkVersion() {
        return XSDK.VERSION;
    }
}
