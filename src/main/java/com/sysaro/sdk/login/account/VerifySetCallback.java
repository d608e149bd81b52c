package com.sysaro.sdk.login.account;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONObject;

final class VerifySetCallback implements HttpUtils.ResponseCallback {

    @Override
    public void onError(String errorMsg, String errorMsg2) {
        switch (errorMsg) {
            case "4017":
                BackstageControl.isVerify = true;
                EdLog.logInfo("当前账号已实名认证", true);
                break;
            default:
                EdLog.logError("上传实名认证错误，code=" + errorMsg + "     ,msg=" + errorMsg2, true);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        EdLog.logInfo("Success", false);
        BackstageControl.isVerify = true;
    }
}
