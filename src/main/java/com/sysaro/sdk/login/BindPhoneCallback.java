package com.sysaro.sdk.login;

import android.content.Context;

import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.login.account.RealNameVerifier;
import com.sysaro.sdk.utils.HandlerUtils;

/**
 * Every outcome of the bind dialog except a failure leads to the real-name dialog. A failure
 * keeps the bind dialog open. Success and already-bound arrive on the request thread, so they go
 * through the login handler (message 5).
 */
final class BindPhoneCallback implements PhoneBinder.PhoneBindDialogCallback {
    final Context context;

    BindPhoneCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess() {
        HandlerUtils.sendMessage(5, 0, 0, null);
    }

    @Override
    public void onFailure(String code, String msg) {
        // 空实现
    }

    @Override
    public void onAlreadyBound() {
        HandlerUtils.sendMessage(5, 0, 0, null);
    }

    @Override
    public void onCancel() {
        RealNameVerifier.showRealNameDialog(this.context);
    }
}
