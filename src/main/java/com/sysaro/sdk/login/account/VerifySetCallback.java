/*
 * Handles the reply to uploading real-name details. Success and error code 4017 both mark the
 * account verified, both in BackstageControl.isVerify and in the saved state that
 * checkVerifyStatus reads. Only success also queues a confirmation message and notifies
 * FloatingService.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

final class VerifySetCallback implements HttpUtils.ResponseCallback {
    final Context context;

    VerifySetCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError(String code, String msg) {
        switch (code) {
            // 4017 counts as already verified, so it is logged as information rather than an
            // error.
            case "4017":
                BackstageControl.isVerify = true;
                SdkStateUtils.saveRealNameState(context, true);
                EdLog.logInfo("当前账号已实名认证", true);
                break;
            default:
                EdLog.logError("上传实名认证错误，code=" + code + "     ,msg=" + msg, true);
                // Any other code shows the server message and leaves the verified state unchanged.
                UiUtils.showToastOnActivity(msg);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        EdLog.logInfo("Success", false);
        BackstageControl.isVerify = true;
        SdkStateUtils.saveRealNameState(context, true);
        HandlerUtils.sendStringMessage("实名认证成功");
        FloatingService.sendMessage(2, "Success");
    }
}
