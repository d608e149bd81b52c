/*
 * Used as a Runnable posted to the overlay layer by LoginViewManager. Its run reads the LoginPanel
 * stored in the view's tag and passes it to showDelayed, which does nothing for a null tag.
 */
package com.sysaro.sdk.login.account;

import android.view.View;

import com.sysaro.sdk.login.view.LoginPanel;

class DelayedViewUpdater extends Thread {
    final LoginViewManager owner;
    final View view;

    DelayedViewUpdater(LoginViewManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        LoginPanel panel = (LoginPanel) view.getTag();
        owner.showDelayed(panel);
    }
}
