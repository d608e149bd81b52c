/*
 * Once a verification code is sent, this starts the unbind dialog's code countdown and resets the
 * login views.
 */
package com.sysaro.sdk.login.account;

class UnbindSendCodeCallback implements VerifyCodeSender.VerifyCodeSendCallback {
    final UnbindDialogListener parent;

    UnbindSendCodeCallback(UnbindDialogListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSent() {
        parent.dialog.startCodeCountdown();
        LoginController.getInstance().resetLoginViews();
    }

    @Override
    public void onSendFailed() {
    }
}
