/*
 * Receives the unbind dialog's button events. Cancel hides the keyboard and dismisses the dialog,
 * confirm validates the input and sends the unbind request, and send-code asks VerifyCodeSender
 * for a code. The fields are package-visible so UnbindSendCodeCallback can reach the dialog.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.view.UnbindPhoneDialog;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.SmsUtils;

final class UnbindDialogListener implements UnbindPhoneDialog.UnbindListener {
    final Context context;
    final UnbindPhoneDialog dialog;

    UnbindDialogListener(Context context, UnbindPhoneDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        VerifyCodeSender.hideKeyboard(XSDK.getInstance().getActivity(), UnbindPhoneDialog.getCodeEditText());
        dialog.dismiss();
    }

    @Override
    public void onConfirm(String phone, String code) {
        // The user name comes from the current SDK state, not from the dialog.
        String userName = SdkStateUtils.getUserName();
        if (!SmsUtils.validateLoginInput(context, phone, userName, code)) {
            return;
        }
        VerifyCodeSender.hideKeyboard(XSDK.getInstance().getActivity(), UnbindPhoneDialog.getCodeEditText());
        PhoneUnbinder.sendUnbindRequest(context, dialog, phone, userName, code);
    }

    @Override
    public void onSendCode(String phone, String userName, boolean smsAppRequired) {
        // When an SMS app is required, nothing is sent from here.
        if (!smsAppRequired) {
            VerifyCodeSender.getInstance().sendVerificationCode(phone, userName, new UnbindSendCodeCallback(this));
        }
    }
}
