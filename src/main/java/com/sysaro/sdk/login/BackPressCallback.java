/*
 * Handles the back key of the login dialog: while the login content layer is hidden, two presses
 * within 600 ms cancel the login.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.ui.dialog.DialogFactory;

class BackPressCallback implements DialogFactory.BackPressListener {
    final LoginManager loginManager;

    BackPressCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onBackPressed() {
        if (!loginManager.isLoginViewVisible()) {
            // The first press only records its time; a second press 400 ms later cancels.
            if (System.currentTimeMillis() - loginManager.lastBackClickTime < 600) {
                loginManager.onCancel();
            } else {
                loginManager.lastBackClickTime = System.currentTimeMillis();
            }
        }
    }
}
