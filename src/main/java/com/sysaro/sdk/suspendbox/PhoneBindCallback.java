/*
 * Handles the bind-state query that the unbind row starts. A bound phone goes on to the unbind
 * dialog, while a failed query or an unbound phone only shows a message.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.account.VerifyCodeSender;
import com.sysaro.sdk.utils.HandlerUtils;

class PhoneBindCallback implements VerifyCodeSender.VerifyCodeResultCallback {
    final BoxMoreMenu owner;
    PhoneBindCallback(BoxMoreMenu owner) {
        this.owner=owner;
    }

    @Override
    public void onBound() {
        // Sends what 1. In BoxMessageHandler that code collapses the box and opens the phone-unbind
        // dialog.
        FloatingService.sendWhat(1);
    }

    @Override
    public void onBindQueryFailure(String code, String msg) {
        // The server's code is added to the end of the busy message, and code and msg both go to
        // the error log.
        HandlerUtils.sendStringMessage("系统繁忙，请稍后再试。"+code);
        EdLog.logError("code=" + code + "    ,msg=" + msg,true);
    }

    @Override
    public void onUnbound() {
        EdLog.logInfo("未手机绑定",true);
        HandlerUtils.sendStringMessage("未绑定手机");
    }
}
