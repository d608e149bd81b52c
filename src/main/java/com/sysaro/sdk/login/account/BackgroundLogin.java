package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.data.Account;
import com.sysaro.xutils.a_2;
import com.sysaro.xutils.c.b.c_2;

/**
 * Lazily created singleton. The context is static and is read by AutoLoginCallback, so setContext
 * must run before any reply arrives.
 */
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
   * Auto login hides the login view and shows the username tip. Manual login shows a progress text
   * instead. The reply goes to AutoLoginCallback.
   */
  public void requestLogin(String url, Account info, boolean isAuto) {
    if (isAuto) {
      LoginController.getInstance().hideLoginView();
      LoginController.getInstance().showLoginMessage(info.username);
    } else {
      LoginViewManager.getInstance().showText("登录中...");
    }

    a_2 builder = new a_2();
    builder.b(10000);
    builder.a(5 * 1000);
    builder.c(0);
    builder.a(
        c_2.a.GET, url, new AutoLoginCallback(this, isAuto, info, url));
  }

}
