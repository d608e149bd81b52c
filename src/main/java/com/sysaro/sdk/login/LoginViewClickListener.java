/*
 * A click on the login root view runs refreshPage, which acts only on the account list page.
 */
package com.sysaro.sdk.login;

import android.view.View;

class LoginViewClickListener implements View.OnClickListener {
    final LoginManager loginManager;

    LoginViewClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View view) {
        loginManager.refreshPage();
    }
}
