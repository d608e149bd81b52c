package com.sysaro.sdk.login.account;

class BindStepCallback implements VerifyCodeSender.VerifyCodeSendCallback {
    final PhoneBindListener parent;

    BindStepCallback(PhoneBindListener listener) {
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
