/*
 * Sends game analytics events to server URLs taken from SdkConstants. loadDeviceInfo fills static
 * device fields, and reportEvent builds a name/value list for each event. addCommonParams appends
 * the device fields, a time and a signature, and HttpUtils.postAsync sends the result. User and
 * role values are kept in static fields between calls, so login and setrole or enterServer must
 * come first for later events to carry them. Activation is sent only while a stored prefs flag is
 * unset, and ActivationCallback retries it on failure.
 */
package com.sysaro.sdk.report;

import android.os.Bundle;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportManager {

    // user
    private static String SUID_KEY = "suid";
    private static String USER_NAME_KEY = "user_name";

    // role
    private static String SERVER_ID_KEY = "serverId";
    // serverName
    private static String SERVER_NAME_KEY = "serverName";
    // roleID
    private static String ROLE_ID_KEY = "roleId";
    // roleName
    private static String ROLE_NAME_KEY = "roleName";
    // level
    private static String LEVEL_KEY = "level";


    /**
     * Device fields stay empty (channelId 0) and go out that way in common params until
     * loadDeviceInfo fills them.
     */
    private static String clientId = "";
    private static int channelId = 0;
    private static String appVersion = "";
    private static String sdkVersion = "";
    private static String platform = "3";
    private static String did = "";
    private static String osVersion = "";
    private static String networkName = "";
    private static String mobileNetworkOperator = "";
    private static String androidId = "";
    private static String screen = "";
    private static String os = "";
    private static String deviceModel = "";
    /**
     * These hold the last user and role values. Login and register set suid and userName, setrole
     * and enterServer set the role and server fields, and later events send whatever was set last,
     * or empty strings if nothing was.
     */
    private static String suid = "";
    private static String userName = "";
    private static String gameServerId = "";
    private static String gameServerName = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String grade = "";


    /**
     * ActivationCallback decrements this for every failed post in the process. The delay below is
     * in milliseconds, 6000 in all.
     */
    static int activationRetryCount = 5;
    static int activationRetryDelay = 1000 * 6;

    /**
     * Takes a one-time snapshot, so values such as the network name are not refreshed until this
     * is called again.
     */
    public static void loadDeviceInfo() {

        clientId = DeviceInfo.getClientId();
        channelId = DeviceInfo.getChannelId();
        sdkVersion = DeviceInfo.getSdkVersion();
        appVersion = DeviceInfo.getAppVersion();
        did = DeviceInfo.getDeviceId();
        osVersion = DeviceInfo.getOsVersion();
        networkName = DeviceInfo.getNetworkName();
        mobileNetworkOperator = DeviceInfo.getOperatorName();
        screen = DeviceInfo.getScreenSize();
        os = DeviceInfo.getOsName();
        deviceModel = DeviceInfo.getDeviceModel();

    }

    /**
     * A null eventName throws from the switch. eventBundle is read by every case except activation
     * and default, so it may be null only for those.
     */
    public static void reportEvent(String eventName, Bundle eventBundle) {
        String logUrl = null;
        List<NameValuePair> params = new ArrayList<>();
        switch (eventName) {
            case "activation":
                // The default "0" means no activation has succeeded yet. The flag turns "1" only
                // in ActivationCallback.onSuccess, so each call made before that starts its own
                // post.
                if (SpUtils.getStringInPrefs("log", "activation", "0").equals("0")) {
                    reportActivation(params);
                }
                return;
            case "register":
                logUrl = SdkConstants.registerUrl;

                suid = eventBundle.getString(SUID_KEY);
                userName = eventBundle.getString(USER_NAME_KEY);

                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", userName));
                addCommonParams(params);
                break;

            // Login posts nothing. It caches the user in statics and prefs so that setrole,
            // enterServer and upgrade can send it.
            case "login":
                logUrl = SdkConstants.loginUrl;
                suid = eventBundle.getString(SUID_KEY);
                userName = eventBundle.getString(USER_NAME_KEY);

                SpUtils.putString("suid", suid);
                SpUtils.putString("user_name", userName);

                return;

            case "setrole":
                logUrl = SdkConstants.setRoleUrl;
                roleId = eventBundle.getString(ROLE_ID_KEY);
                roleName = eventBundle.getString(ROLE_NAME_KEY);
                gameServerId = eventBundle.getString(SERVER_ID_KEY);
                gameServerName = eventBundle.getString(SERVER_NAME_KEY);

                SpUtils.putString("role_id", roleId);
                SpUtils.putString("role_name", roleName);
                SpUtils.putString("game_server_id", gameServerId);
                SpUtils.putString("game_server_name", gameServerName);

                // game_server_id appears in the list twice, here and in addCommonParams, with the
                // same value.
                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", userName));
                params.add(new BasicNameValuePair("role_id", roleId));
                params.add(new BasicNameValuePair("role_name", roleName));
                params.add(new BasicNameValuePair("game_server_id", gameServerId));
                params.add(new BasicNameValuePair("game_server_name", gameServerName));
                addCommonParams(params);
                break;

            // Same fields as setrole, sent to a different URL.
            case "enterServer":
                logUrl = SdkConstants.enterServerUrl;
                roleId = eventBundle.getString(ROLE_ID_KEY);
                roleName = eventBundle.getString(ROLE_NAME_KEY);
                gameServerId = eventBundle.getString(SERVER_ID_KEY);
                gameServerName = eventBundle.getString(SERVER_NAME_KEY);

                SpUtils.putString("role_id", roleId);
                SpUtils.putString("role_name", roleName);
                SpUtils.putString("game_server_id", gameServerId);
                SpUtils.putString("game_server_name", gameServerName);


                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", userName));
                params.add(new BasicNameValuePair("role_id", roleId));
                params.add(new BasicNameValuePair("role_name", roleName));
                params.add(new BasicNameValuePair("game_server_id", gameServerId));
                params.add(new BasicNameValuePair("game_server_name", gameServerName));
                addCommonParams(params);
                break;

            case "upgrade":
                logUrl = SdkConstants.upgradeUrl;

                grade = eventBundle.getString(LEVEL_KEY);

                SpUtils.putString("grade", grade);

                // Role and server values come from the last setrole or enterServer. They are empty
                // strings if neither has run.
                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", userName));
                params.add(new BasicNameValuePair("role_id", roleId));
                params.add(new BasicNameValuePair("role_name", roleName));
                params.add(new BasicNameValuePair("game_server_id", gameServerId));
                params.add(new BasicNameValuePair("game_server_name", gameServerName));
                params.add(new BasicNameValuePair("grade", grade));
                addCommonParams(params);
                break;

            // Unknown event names are logged and not sent.
            default:
                EdLog.logError("severLog set error", true);
                return;
        }

        // UploadLogCallback only logs the outcome, so these events are not retried.
        HttpUtils.postAsync(XSDK.getInstance().getActivity(), logUrl, params, new UploadLogCallback(eventName));
    }


    /**
     * The list as given is handed to ActivationCallback, so a retry posts through this method with
     * it again; each post gets its own copy with fresh common params, time and sign.
     */
    static void reportActivation(List<NameValuePair> params) {
        EdLog.logDebug("activation", true);
        String logUrl = SdkConstants.activationUrl;
        // For a call from reportEvent, params is empty, so sent holds only the 14 common pairs and
        // whatever signParams adds.
        List<NameValuePair> sent = new ArrayList<>(params);
        addCommonParams(sent);
        HttpUtils.postAsync(XSDK.getInstance().getActivity(), logUrl, sent, new ActivationCallback(params));
    }

    /**
     * Appends 14 pairs to the caller's list in a fixed order. Call it last, because signParams
     * receives the list only once time is in it. Any pair added after this call is not in what
     * signParams saw.
     */
    private static void addCommonParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("channel_id", channelId + ""));
        params.add(new BasicNameValuePair("app_version", appVersion));
        params.add(new BasicNameValuePair("sdk_version", sdkVersion));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("did", did));
        params.add(new BasicNameValuePair("os_version", osVersion));
        params.add(new BasicNameValuePair("nm", networkName));
        params.add(new BasicNameValuePair("mno", mobileNetworkOperator));
        params.add(new BasicNameValuePair("game_server_id", gameServerId));
        params.add(new BasicNameValuePair("screen", screen));
        params.add(new BasicNameValuePair("os", os));
        params.add(new BasicNameValuePair("device_model", deviceModel));
        // Whole seconds: 1700000000123 ms becomes "1700000000".
        String time = System.currentTimeMillis() / 1000 + "";
        params.add(new BasicNameValuePair("time", time));
        HttpUtils.signParams(params);
        // With isPrint false, the parameter dump shows only on a device where detailed logging is
        // enabled.
        EdLog.logDebug("params=" + params.toString(), false);
    }


}
