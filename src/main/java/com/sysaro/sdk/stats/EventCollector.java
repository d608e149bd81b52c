/*
 * Posts one log event to the log URL: the event type, then every entry of the optional Bundle,
 * then the common parameters.
 */
package com.sysaro.sdk.stats;

import android.app.Activity;
import android.os.Bundle;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 日志事件：发到日志链接 dcsUrl，结果只记日志。
 */
public class EventCollector {

    public static void collect(Activity activity, int logType, Bundle param) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("event", logType + ""));
        if (param != null) {
            // Each value is turned into text with String.valueOf, so a null value becomes "null"
            // and an int 5 becomes "5"; keys are sent unchanged, so a Bundle key named event adds
            // a second event pair.
            for (String key : param.keySet()) {
                params.add(new BasicNameValuePair(key, String.valueOf(param.get(key))));
            }
        }
        HttpUtils.addCommonParams(params, true);
        HttpUtils.postAsync(activity, SdkConstants.dcsUrl, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                EdLog.logDebug("event up success,json=" + data, true);
            }

            @Override
            public void onError(String code, String msg) {
                EdLog.logError("event up error code=" + code + "    ,msg=" + msg, true);
            }
        });
    }
}
