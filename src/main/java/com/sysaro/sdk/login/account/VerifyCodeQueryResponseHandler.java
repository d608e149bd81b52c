/*
 * Maps the reply to VerifyCodeSender.checkBindStatus onto its result callback. A successful reply
 * means the account has no phone bound, error code "4011" means a phone is already bound, and any
 * other error code is passed on as a query failure with its code and message.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONObject;

class VerifyCodeQueryResponseHandler implements HttpUtils.ResponseCallback {
    final VerifyCodeSender sender;
    /**
     * Not null-checked, so checkBindStatus needs a non-null callback.
     */
    final VerifyCodeSender.VerifyCodeResultCallback callback;

    VerifyCodeQueryResponseHandler(VerifyCodeSender sender, VerifyCodeSender.VerifyCodeResultCallback callback) {
        this.sender = sender;
        this.callback = callback;
    }


    /**
     * 查询绑定状态返回错误，4011 表示已绑定手机号
     */
    @Override
    public void onError(String code, String msg) {
        EdLog.logError("code=" + code + "    ,msg=" + msg, true);
        switch (code) {
            case "4011":
                // 当前账号已绑定手机号
                callback.onBound();
                EdLog.logInfo("当前账号已绑定手机号", true);
                break;
            default:
                EdLog.logError("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                callback.onBindQueryFailure(code, msg);
                break;
        }
    }

    /**
     * 查询成功
     */
    @Override
    public void onSuccess(JSONObject json) {
        // 未绑定手机号
        callback.onUnbound();
    }

}
