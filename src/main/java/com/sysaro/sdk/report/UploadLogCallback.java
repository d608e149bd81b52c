/*
 * Logs an event upload's success or failure under the event name it was created with. A failure is
 * only logged, never retried.
 */
package com.sysaro.sdk.report;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONObject;

final class UploadLogCallback implements HttpUtils.ResponseCallback {

    final String logPrefix;

    UploadLogCallback(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    @Override
    public void onError(String code, String msg) {
        EdLog.logError(logPrefix + " up error code=" + code + "    ,msg=" + msg, true);
    }

    @Override
    public void onSuccess(JSONObject json) {
        EdLog.logDebug(logPrefix + "up success,json=" + json, true);
    }
}
