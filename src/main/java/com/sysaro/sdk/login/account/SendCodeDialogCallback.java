/*
 * Reacts to the verify code send result for the phone bind dialog: on success it starts the
 * dialog's countdown and resets the login views; a failed send does nothing here.
 */
package com.sysaro.sdk.login.account;

class SendCodeDialogCallback implements VerifyCodeSender.VerifyCodeSendCallback {
    final PhoneBindDialogListener listener;

    SendCodeDialogCallback(PhoneBindDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSent() {
        // 发送验证码成功
        listener.dialog.startCodeCountdown();
        LoginController.getInstance().resetLoginViews();
    }

    @Override
    public void onSendFailed() {
        // 验证码发送失败，不做操作
    }

}
