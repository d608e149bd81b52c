/*
 * Routes SmsRegisterView clicks by identity: the SMS panel's send button forwards account,
 * smsNumber, smsText and the panel's SMS-app flag to onSendCode if a callback exists, and the
 * submit button runs submit.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class SmsRegisterClickListener implements View.OnClickListener {
    final SmsRegisterView owner;

    SmsRegisterClickListener(SmsRegisterView registerView) {
        owner = registerView;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.smsPanel.sendButton) {
            if (owner.callback != null) {
                owner.callback.onSendCode(owner, owner.account, owner.smsNumber, owner.smsText, owner.smsPanel.getSmsAppRequired());
            }
        } else if (view == owner.submitButton) {
            owner.submit();
        }
    }
}
