/*
 * A countdown subclass that keeps everything needed to send a login again: the url, the account
 * and whether it was an automatic login. When the countdown finishes, the login is resent; a
 * cancel stops the shared dialog held by LoginManager and drops the reference to it.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.ui.dialog.CountdownDialog;

/**
 * Countdown shown after a busy reply. When it ends, the login is sent again the same way.
 */
class LoginRetryDialog extends CountdownDialog {

  final LoginController owner;
  final String url;
  final Account loginInfo;
  final boolean autoLogin;

  LoginRetryDialog(LoginController owner, Context context, int time, String url,
      Account info, boolean autoLogin) {
    super(context, time);
    this.owner = owner;
    this.url = url;
    this.loginInfo = info;
    this.autoLogin = autoLogin;
  }

  @Override
  protected void onCountdownFinish() {
    if (LoginManager.getInstance().retryDialog != null) {
      LoginManager.getInstance().retryDialog.close();
    }
    // URLs containing "bgp" retry through BackgroundLogin with the same url. Others go through
    // LoginController.login, which rebuilds its url.
    if (!TextUtils.isEmpty(url) && url.contains("bgp")) {
      BackgroundLogin.getInstance().requestLogin(url, loginInfo, autoLogin);
    } else {
      LoginController.getInstance().login(loginInfo, autoLogin);
    }
  }

  @Override
  protected void onCountdownCancel() {
    if (LoginManager.getInstance().retryDialog != null) {
      LoginManager.getInstance().retryDialog.stopTimer();
      // Only a dialog that is still running is closed; for an automatic login,
      // LoginPresenter.initViews runs before it closes.
      if (LoginManager.getInstance().retryDialog.isRunning()) {
        if (autoLogin) {
          LoginPresenter.getInstance().initViews();
        }
        LoginManager.getInstance().retryDialog.close();
      }
      // Cleared even when the dialog had already stopped, so the next busy reply starts with no
      // dialog held.
      LoginManager.getInstance().retryDialog = null;
    }
  }

}
