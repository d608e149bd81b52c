package com.sysaro.sdk.login.account;

import com.sysaro.sdk.login.LoginManager;

/**
 * Passed to postDelayed as a Runnable, so run() executes on the view's thread. It reads
 * accountPage at that moment.
 */
class FocusThread extends Thread {

  final LoginController owner;

  FocusThread(LoginController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    LoginManager.getInstance().accountPage.passwordInput.editText.requestFocus();
  }
}
