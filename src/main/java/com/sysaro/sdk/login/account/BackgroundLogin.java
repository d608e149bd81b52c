/*
 * Process-wide holder that sends an auto-login GET request to a caller-supplied URL, with
 * AutoLoginCallback handling the reply. setContext must run before a failure reply arrives,
 * because the callback reads the static context.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.data.Account;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.client.HttpRequest;

public class BackgroundLogin {

  private static BackgroundLogin instance = null;
  static Context context;

  private BackgroundLogin() {

  }

  public static BackgroundLogin getInstance() {
    if (instance == null) {
      synchronized (BackgroundLogin.class) {
        if (instance == null) {
          instance = new BackgroundLogin();
        }
      }
    }
    return instance;
  }

  public void setContext(Context context) {
    BackgroundLogin.context = context;
  }

  /**
   * Auto login hides the login view and shows the name toast, which clears the cancelled flag;
   * manual login shows progress text. Requests use 10000 ms socket and 5000 ms connect timeouts
   * and no retries.
   */
  public void requestLogin(String url, Account info, boolean isAuto) {
    if (isAuto) {
      LoginController.getInstance().hideLoginView();
      LoginController.getInstance().showLoginMessage(info.username);
    } else {
      LoginViewManager.getInstance().showText("登录中...");
    }

    HttpUtils http = new HttpUtils();
    http.configSoTimeout(10000);
    http.configTimeout(5 * 1000);
    http.configRequestRetryCount(0);
    http.send(
        HttpRequest.HttpMethod.GET, url, new AutoLoginCallback(this, isAuto, info, url));
  }

}
