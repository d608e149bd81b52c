/*
 * Runs LoginManager.resetState on each dismissal of the login dialog, clearing its views, listener
 * and flags.
 */
package com.sysaro.sdk.login;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager loginManager;

    LoginDismissListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        loginManager.resetState();
    }
}
