/*
 * Handles the get_verify reply. An is_verify of "0" either queues handler message 5 when
 * enableVerify is set, or saves the account as unverified. Any other value saves it as verified,
 * which makes later checkVerifyStatus calls return before sending a request.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

final class VerifyStatusCallback implements HttpUtils.ResponseCallback {
    final boolean enableVerify;
    final Context context;

    VerifyStatusCallback(boolean enableVerify, Context context) {
        this.enableVerify = enableVerify;
        this.context = context;
    }

    @Override
    public void onError(String code, String msg) {
        switch (code) {
            // Unlike VerifySetCallback, 4017 here is only logged and the verified state is not
            // saved.
            case "4017":
                EdLog.logInfo("当前账号已实名认证", true);
                break;
            default:
                EdLog.logError("实名认证错误，code=" + code + "     ,msg=" + msg, true);
                UiUtils.showToastOnActivity(msg);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONObject jsonObject = response.optJSONObject("result");
        String isVerify = jsonObject.optString("is_verify");
        // Any value other than "0", including the empty string optString gives for a missing key,
        // counts as verified. With enableVerify set, nothing is saved, so the next check asks the
        // server again.
        if (isVerify.equals("0")) {
            if (enableVerify) {
                HandlerUtils.sendMessage(5, 0, 0, null);
            } else {
                SdkStateUtils.saveRealNameState(context, false);
            }
        } else {
            SdkStateUtils.saveRealNameState(context, true);
        }
    }
}
