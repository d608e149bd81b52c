/*
 * Handles the server reply to the password-reset post sent by
 * PasswordRecoveryManager.resetPassword. A failure is logged and turned into one user-facing text
 * chosen by its error code, and a success sends a confirmation text followed by message 6, both
 * through HandlerUtils.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONObject;

class ChangePasswordCallback implements HttpUtils.ResponseCallback {
    final PasswordRecoveryManager owner;

    ChangePasswordCallback(PasswordRecoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String errCode, String msg) {
        EdLog.logError("修改密码错误，code: " + errCode + "  ,msg=" + msg, true);

        String errMsg;
        // Each known server code maps to a fixed hint. Any code not listed, such as "5000", falls
        // to the default text asking the user to retry or appeal manually.
        switch (errCode) {
            case "-1":
                errMsg = "验证码错误";
                break;
            case "3997":
                errMsg = "密码异常";
                break;
            case "4002":
                errMsg = "请输入手机号";
                break;
            case "4003":
                errMsg = "请输入短信验证码";
                break;
            case "4006":
                errMsg = "用户名长度应在3-20字符之间";
                break;
            case "4007":
                // This hint matches the 6 to 20 character rule that validateResetForm already
                // checks on the client.
                errMsg = "密码长度应在6-20字符之间";
                break;
            case "4009":
                errMsg = "请输入用户名";
                break;
            case "4010":
                errMsg = "无此用户";
                break;
            case "4012":
                errMsg = "密码重置失败";
                break;
            default:
                errMsg = "出现错误了。请稍后再试，或转人工申诉。";
                break;

        }

        HandlerUtils.sendStringMessage(errMsg);
    }

    @Override
    public void onSuccess(JSONObject data) {
        HandlerUtils.sendStringMessage("修改成功");
        // Message 6, with zero arguments and no payload, is sent only after the success text has
        // been sent.
        HandlerUtils.sendMessage(6, 0, 0, null);
    }
}
