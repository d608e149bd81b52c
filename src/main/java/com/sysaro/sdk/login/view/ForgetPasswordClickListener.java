/*
 * Routes clicks from the forget-password view. The SMS panel's send button passes the view's
 * account, user name, SMS number, SMS text and SMS-app flag to its listener. The submit button
 * calls the view's submit.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
    final ForgetPasswordView owner;

    ForgetPasswordClickListener(ForgetPasswordView view) {
        owner = view;
    }

    /**
     * One listener serves the send and submit buttons, told apart by identity.
     */
    @Override
    public void onClick(View view) {
        if (view == owner.smsPanel.sendButton) {
            // Only the send path checks for a listener; the submit path leaves any such check to
            // the view.
            if (owner.listener != null) {
                owner.listener.onSendCode(owner, owner.account, owner.userName, owner.smsNumber, owner.smsText, owner.smsPanel.getSmsAppRequired());
            }
        } else if (view == owner.submitButton) {
            owner.submit();
        }
    }
}
