/*
 * Routes PhoneRegisterView clicks by view identity: the next button runs submit, the username link
 * calls onSwitchToUsername if a callback exists, and any other view is ignored.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class PhoneRegisterClickListener implements View.OnClickListener {
    final PhoneRegisterView owner;

    PhoneRegisterClickListener(PhoneRegisterView registerView) {
        owner = registerView;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.nextButton) {
            owner.submit();
        } else if (view == owner.usernameRegisterLink) {
            if (owner.callback != null) {
                owner.callback.onSwitchToUsername(owner);
            }
        }
    }
}
