/*
 * Handles the two actions of the code-entry view for PasswordRecoveryManager. Submit runs
 * validateResetForm and sends the reset only if it passes. Send-code either hands a number and
 * text to the device's SMS sending, or requests a new server code through sendSmsCode.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.view.ForgetPasswordView;
import com.sysaro.sdk.utils.SmsUtils;
import com.sysaro.sdk.utils.UiUtils;

class SmsDialogListener implements com.sysaro.sdk.login.view.ForgetPasswordView.ForgetPasswordListener {
    final PasswordRecoveryManager owner;

    SmsDialogListener(PasswordRecoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSubmit(ForgetPasswordView view, String account, String userName, String password, String smsCode) {
        if (owner.validateResetForm(view, account, userName, password, smsCode)) {
            owner.submitPasswordReset(view, account, userName, password, smsCode);
        }
    }

    @Override
    public void onSendCode(ForgetPasswordView view, String account, String userName, String smsNumber, String smsText, boolean smsAppRequired) {
        // When an outgoing SMS is required, both a number and a text are needed. If either is
        // empty, or SmsUtils.sendSms returns false, the user is asked to send it manually. A null
        // appContext suppresses both the send and the toast.
        if (smsAppRequired) {
            if (!TextUtils.isEmpty(smsNumber) && !TextUtils.isEmpty(smsText)) {
                if (PasswordRecoveryManager.appContext != null && !SmsUtils.sendSms(PasswordRecoveryManager.appContext, smsNumber, smsText)) {
                    UiUtils.showDefaultToast(PasswordRecoveryManager.appContext, "请手动发送短信");
                }
            } else {
                if (PasswordRecoveryManager.appContext != null) {
                    UiUtils.showDefaultToast(PasswordRecoveryManager.appContext, "请手动发送短信");
                }
            }
        } else {
            // A new server code is requested. If a countdown for the same account is still
            // running, this only shows the dialog again.
            owner.sendSmsCode(account, userName);
        }
    }
}
