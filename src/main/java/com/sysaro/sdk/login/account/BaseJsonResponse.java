/*
 * Parses a server reply of the form {code, message, result} into fields. Empty input, unparsable
 * text, or a reply missing any of the three keys leaves the defaults -1, null and null. Every "[]"
 * is turned into "{}" before parsing, so an empty array result can be read as an empty object.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.log.EdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonResponse {
    int code = -1;
    String message = null;
    JSONObject result = null;

    protected BaseJsonResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            EdLog.logInfo("get empty data...", true);
            return;
        }
        String processedData = data.replace("[]", "{}");
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(processedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData == null ||
                !jsonData.has("code") || !jsonData.has("message") || !jsonData.has("result")) {
            EdLog.logInfo("not json... + result", true);
            return;
        }
        // If result is not an object, code and message are already set when the exception is
        // caught, so only result stays null.
        try {
            code = jsonData.getInt("code");
            message = jsonData.getString("message");
            result = jsonData.getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
