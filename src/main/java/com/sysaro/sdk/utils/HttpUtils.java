/*
 * Helpers for form requests. postAsync runs a FormPostTask on a new thread, and ResponseCallback
 * receives its outcome. addCommonParams appends device and player fields taken from DeviceInfo.
 * When asked, it also appends a seconds timestamp and then a sign field computed over every
 * parameter present.
 */
package com.sysaro.sdk.utils;

import android.content.Context;

import com.sysaro.sdk.log.EdLog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <h1>HttpUtils</h1>
 */
public class HttpUtils {
    /**
     * FormPostTask calls these on its worker thread, not the caller's thread. For failures that
     * have no server code, err_code is empty.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject data);

        void onError(String err_code, String err_msg);
    }

    /**
     * 在新线程中发送表单 POST 请求
     */
    public static void postAsync(final Context context,
                                 final String url,
                                 final List<NameValuePair> postParameters,
                                 final ResponseCallback callback) {
        // Each call starts a new unpooled thread and returns at once; results arrive only through
        // the callback.
        Thread thread = new Thread(new FormPostTask(url, postParameters, callback));
        thread.start();
    }

    /**
     * 签名
     * @param reqParams 请求参数列表
     */
    public static void signParams(List<NameValuePair> reqParams) {
        // The TreeMap orders entries by name, so the signed content does not depend on list order.
        // A repeated name keeps its last value.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < reqParams.size(); i++)
        {
            final NameValuePair pair = reqParams.get(i);
            params.put(pair.getName(), pair.getValue());
        }
        String sign = RsaUtils.signWithKey(params);
        // sign is appended after signing, so it never signs itself, and reqParams must be a
        // mutable list.
        reqParams.add(new BasicNameValuePair("sign", sign));
    }

    /**
     * 统一增加公共请求参数
     * @param reqParams 请求参数列表
     * @param signParams 是否要添加时间戳和签名
     */
    public static void addCommonParams(List<NameValuePair> reqParams, boolean signParams) {
        // Appends the fields in a fixed order. Every DeviceInfo getter runs now, and several of
        // them need XSDK to hold an activity.
        reqParams.add(new BasicNameValuePair("client_id", DeviceInfo.getClientId()));
        reqParams.add(new BasicNameValuePair("channel_id", DeviceInfo.getChannelId() + ""));   //渠道id
        reqParams.add(new BasicNameValuePair("app_version", DeviceInfo.getAppVersion())); //App版本
        reqParams.add(new BasicNameValuePair("sdk_version", DeviceInfo.getSdkVersion())); //sdk版本
        reqParams.add(new BasicNameValuePair("user_id", DeviceInfo.getUserId()));
        reqParams.add(new BasicNameValuePair("user_name", DeviceInfo.getUserName()));
        reqParams.add(new BasicNameValuePair("role_id", DeviceInfo.getRoleId()));
        reqParams.add(new BasicNameValuePair("role_name", DeviceInfo.getRoleName()));
        reqParams.add(new BasicNameValuePair("server_id", DeviceInfo.getServerId()));
        reqParams.add(new BasicNameValuePair("server_name", DeviceInfo.getServerName()));
        reqParams.add(new BasicNameValuePair("grade", DeviceInfo.getGrade()));
        reqParams.add(new BasicNameValuePair("platform", DeviceInfo.getPlatformId())); //平台id
        reqParams.add(new BasicNameValuePair("did", DeviceInfo.getDeviceId())); //设备id
        reqParams.add(new BasicNameValuePair("os_version", DeviceInfo.getOsVersion())); //os版本
        reqParams.add(new BasicNameValuePair("nm", DeviceInfo.getNetworkName())); //网络类型
        reqParams.add(new BasicNameValuePair("mno", DeviceInfo.getOperatorName()));  //手机运营商
        reqParams.add(new BasicNameValuePair("screen", DeviceInfo.getScreenSize())); //分辨率 width*height
        reqParams.add(new BasicNameValuePair("os", DeviceInfo.getOsName()));
        reqParams.add(new BasicNameValuePair("device_model", DeviceInfo.getDeviceModel()));

        // 添加签名
        if (signParams) {
            // time is added before signParams so the signature covers it. It holds whole seconds;
            // for example, 12345 ms gives "12".
            String timestamp = System.currentTimeMillis() / 1000L + "";
            reqParams.add(new BasicNameValuePair("time", timestamp));
            signParams(reqParams);
        }

        EdLog.logDebug("params=" + reqParams.toString(), false);
    }

}
