/*
 * Handles the result of an activation post. Success stores the flag that stops further activation
 * reports. Failure schedules a delayed re-send through ActivationRetry while ReportManager's
 * shared retry budget lasts.
 */
package com.sysaro.sdk.report;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SpUtils;

import java.util.List;

import org.json.JSONObject;

final class ActivationCallback implements HttpUtils.ResponseCallback {

    final List params;

    ActivationCallback(List params) {
        this.params = params;
    }

    @Override
    public void onError(String code, String msg) {
        EdLog.logError("activation up error code=" + code + "    ,msg=" + msg, true);
        // The budget is static and nothing here resets it, so the process gets at most 5 retries
        // in all, each about 6 s after a failure.
        if (ReportManager.activationRetryCount > 0) {
            EdLog.logError("activation again " + ReportManager.activationRetryCount, true);
            ReportManager.activationRetryCount--;
            // retry after a delay on a looper prepared for this thread; ActivationRetry quits it
            Looper.prepare();
            final Handler retryHandler = new Handler();
            retryHandler.postDelayed(new ActivationRetry(this), ReportManager.activationRetryDelay);
            // loop blocks this thread until ActivationRetry quits the looper. Looper.prepare needs
            // a thread that has no looper yet.
            Looper.loop();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        EdLog.logDebug("activation up success", true);
        SpUtils.putStringInPrefs("log", "activation", "1");
    }
}
