package com.sysaro.sdk.login;

import android.content.Context;

import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.login.account.RealNameVerifier;

/**
 * Every outcome of the bind dialog except a permission denial leads to the real-name dialog. A
 * denial ends the chain.
 */
final class BindPhoneCallback implements PhoneBinder.PhoneBindDialogCallback {
    final Context context;

    BindPhoneCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onPermissionGranted() {
        RealNameVerifier.showRealNameDialog(this.context);
    }

    @Override
    public void onPermissionDenied(String str1, String str2) {
        // 空实现
    }

    @Override
    public void onRetry() {
        RealNameVerifier.showRealNameDialog(this.context);
    }

    @Override
    public void onDismiss() {
        RealNameVerifier.showRealNameDialog(this.context);
    }
}
