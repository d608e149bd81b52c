/*
 * Receives the two actions of the retrieve-password form. A retrieve request is checked by
 * PasswordRecoveryManager and starts the recovery SMS request only if every check passes. An
 * appeal opens the configured reset page in a web view, with the common SDK query string appended.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.login.view.RetrievePasswordView;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.webview.WebViewHelper;

class ForgetPasswordListener implements RetrievePasswordView.RetrieveListener {
    final PasswordRecoveryManager owner;

    ForgetPasswordListener(PasswordRecoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRetrieve(RetrievePasswordView view, String phone, String userName) {
        // The failing check has already shown its toast and focused a field, so nothing more is
        // done here.
        if (owner.validateRecoveryInput(view, phone, userName)) {
            owner.sendSmsCode(phone, userName);
        }
    }

    @Override
    public void onAppeal(RetrievePasswordView view) {
        String url = SdkConstants.pwdResetUrl;
        // Picks the separator so the query string joins correctly: a base URL without "?" gets
        // "?", and one that already has a query gets "&".
        if (url.indexOf("?") < 0 ) {
            url += "?";
        } else {
            url += "&";
        }
        url += CommonParams.getInstance(PasswordRecoveryManager.appContext).getQueryString();
        LogUtils.logSdk("忘记密码：" + url);
        WebViewHelper.openUrl(PasswordRecoveryManager.appContext, url);
    }
}
