/*
 * The done action on the password field runs SmsRegisterView.submit and is reported consumed; any
 * other IME action returns false and keeps the default behavior.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SmsRegisterEditorListener implements TextView.OnEditorActionListener {
    final SmsRegisterView owner;

    SmsRegisterEditorListener(SmsRegisterView smsView) {
        owner = smsView;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submit();
            handled = true;
        }
        return handled;
    }
}
