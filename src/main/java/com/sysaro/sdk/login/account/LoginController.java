/*
 * Singleton that drives the login flow and its outcomes. login sends the auto-login request
 * through SdkRequester, and LoginRequestCallback reports back into handleLoginFailure,
 * showRetryDialog or processLoginResponse. Success stores the account in LoginManager's account
 * store, saves a token and notifies listeners. Failure shows a toast and, when asked, resets the
 * saved account and the password field. The volatile cancelled flag is cleared by showLoginMessage
 * and set by cancelLogin, and callbacks check it before acting on an auto-login result. The static
 * context must be set through setContext before use.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.report.LifecycleReporter;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.http.client.HttpRequest;
import com.sysaro.xutils.http.RequestParams;

import org.json.JSONObject;

public class LoginController {

  private static LoginController instance = null;
  static Context context;
  /**
   * Written false by showLoginMessage and true by cancelLogin; callbacks read it before acting on
   * an auto-login reply.
   */
  public volatile boolean cancelled = false;

  private LoginController() {

  }

  /**
   * Copies nine string fields of the account into a Bundle under fixed keys. This bundle is what
   * the success listeners receive.
   */
  public static Bundle toBundle(Account result) {
    Bundle bundle = new Bundle();
    bundle.putString("access_token", result.accessToken);
    bundle.putString("expires_in", result.expiresIn);
    bundle.putString("suid", result.suid);
    bundle.putString("username", result.username);
    bundle.putString("timestamp", result.timestamp);
    bundle.putString("signStr", result.signStr);
    bundle.putString("targetServerId", result.targetServerId);
    bundle.putString("comeFrom", result.comeFrom);
    bundle.putString("verifyToken", result.verifyToken);
    return bundle;
  }

  public static LoginController getInstance() {
    if (instance == null) {
      synchronized (LoginController.class) {
        if (instance == null) {
          instance = new LoginController();
        }
      }
    }
    return instance;
  }

  public void setContext(Context context) {
    LoginController.context = context;
  }

  /**
   * Sends autoStr and returnType 1 as query parameters to the auto-login path. SdkRequester
   * receives only the path; the full url is built for the callback's host lookup after a failure.
   */
  public void login(Account info, boolean isAuto) {
    if (isAuto) {
      hideLoginView();
      showLoginMessage(info.username);
    } else {
      LoginViewManager.getInstance().showText("登录中...");
    }
    String path = SdkConstants.autoLoginPath;
    String url = SdkConstants.apiBaseUrl + path;
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("autoStr", info.autoStr);
    params.addQueryStringParameter("returnType", "1");
    SdkRequester sdkRequester = new SdkRequester();
    sdkRequester
        .requestApi(context, path, HttpRequest.HttpMethod.GET, params,
            new LoginRequestCallback(this, isAuto, info, url));
  }

  /**
   * Shown after a busy reply with a wait time. A running countdown is stopped and replaced, so
   * retryDialog holds at most one.
   */
  protected void showRetryDialog(Account info, boolean isAuto,
      int time, String url) {
    if (isAuto) {
      cancelLogin();
      cancelLogin();
    } else {
      resetLoginViews();
    }

    if (LoginManager.getInstance().retryDialog != null
        && LoginManager.getInstance().retryDialog.isRunning()) {
      LoginManager.getInstance().retryDialog.stopTimer();
      LoginManager.getInstance().retryDialog.close();
      LoginManager.getInstance().retryDialog = null;
    }

    LoginManager.getInstance().retryDialog = new LoginRetryDialog(this, context, time, url,
        info, isAuto);
    LoginManager.getInstance().retryDialog.start();
  }

  /**
   * needReset is the callbacks' returnLogin flag, and a blank message is replaced by a default
   * network text. With a network and needReset, the saved account is updated, the password field
   * is cleared, and focus moves to it after 360 ms. Auto login also reinitializes the presenter
   * views.
   */
  protected void handleLoginFailure(Account account, boolean autoLogin, boolean needReset,
      String message) {
    if (message == null || message.trim().length() <= 0) {
      message = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
    }

    // Network state is read once and used for both reset steps.
    boolean isNetwork = NetUtils.isNetworkAvailable(context);
    if (isNetwork && needReset) {
      updateSavedAccount(account);
    }
    UiUtils.showToast(context, message, Toast.LENGTH_LONG);

    if (autoLogin) {
      LoginPresenter.getInstance().initViews();
    }

    if (isNetwork && needReset && LoginManager.getInstance().accountPage != null) {
      LoginManager.getInstance().accountPage.passwordInput.editText.setText("");
      LoginManager.getInstance().accountPage.usernameInput.editText.clearFocus();
      LoginManager.getInstance().accountPage.enableViews();
      LoginManager.getInstance().accountPage.passwordInput.editText
          .postDelayed(new FocusThread(this), 360L);
    }
  }

  /**
   * If the failed account is the current one (suid compared ignoring case), the current slot is
   * cleared. The account is then passed to updateAccount either way. A null account or store does
   * nothing.
   */
  private void updateSavedAccount(Account account) {
    if (account != null && LoginManager.getInstance().accountStore != null) {
      Account current = LoginManager.getInstance().accountStore
          .getAccount(AccountStore.CURRENT);

      //清空登录账号
      if (current != null && account.suid != null
          && account.suid.equalsIgnoreCase(current.suid)) {
        LoginManager.getInstance().accountStore
            .setAccount(null, AccountStore.CURRENT);
      }

      LoginManager.getInstance().accountStore.updateAccount(account);
    }
  }

  /**
   * Case-insensitive check for "<html" or "html>". Null or empty input is not HTML, so "<HTML>"
   * returns true and "{}" false.
   */
  public static boolean isHtmlResponse(String json) {
    if (TextUtils.isEmpty(json)) {
      return false;
    }
    json = json.toLowerCase();
    if (json.contains("<html") || json.contains("html>")) {
      return true;
    }
    return false;
  }

  /**
   * Clearing cancelled here is what lets the new auto login's reply be acted on.
   */
  protected void showLoginMessage(String username) {
    showLoginTip(username);
    DimensionUtils.init(context);
    cancelled = false;
  }

  /**
   * Skipped in silent mode, and an empty name gets a default wait text. On phones, names over 10
   * characters are cut, so "abcdefghijkl" becomes "abcdefghij..." and the color span covers those
   * 13 characters. Any previous toast is cancelled first.
   */
  private void showLoginTip(String text) {
    if (SdkConfig.silentLogin) {
      return;
    }
    if (TextUtils.isEmpty(text)) {
      text = "请稍候";
    }

    boolean isTablet = DimensionUtils.isTablet();
    if (!isTablet && text.length() > 10) {
      text = text.substring(0, 10) + "...";
    }

    String loginText = text + "，正在登录";
    SpannableString message = new SpannableString(loginText);

    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff7800);
    message.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    if (LoginManager.loginToast != null) {
      LoginManager.loginToast.cancel();
    }

    DimensionUtils.init(context);
    LoginManager.loginToast = new CustomToast(LoginManager.getInstance().getContext(), message);

    LoginManager.loginToast.show();
  }

  /**
   * Returns false only when the JSON yields no account, after showing a toast. If LoginManager is
   * cancelled it returns true without storing anything.
   */
  public boolean processLoginResponse(int action, JSONObject jData,
      boolean forceBindPhoneAfterUpdatePwd) {
    boolean isHandle = true;

    EdLog.logInfo("do login", false);

    if (LoginManager.getInstance().isCancelled) {
      EdLog.logInfo("do login has cancel", true);

    } else {
      Account result = Account.fromJson(jData);
      if (result == null) {
        UiUtils.showDefaultToast(context, "登录失败，请重新登录！");
        isHandle = false;

      } else {
        LoginManager.getInstance().dismissDialog();
        LoginManager.getInstance().isLoginInProgress = false;

        // Action 2 stores the result in OTHER and clears CURRENT, while other actions do the
        // reverse. The next call sets CURRENT in every case, so action 2 ends with the account in
        // both slots.
        if (action == 2) {
          LoginManager.getInstance().accountStore.setAccount(null, AccountStore.CURRENT);
          LoginManager.getInstance().accountStore.setAccount(result, AccountStore.OTHER);
        } else {
          LoginManager.getInstance().accountStore.setAccount(null, AccountStore.OTHER);
          LoginManager.getInstance().accountStore.setAccount(result, AccountStore.CURRENT);
        }
        LoginManager.getInstance().accountStore.setAccount(result, AccountStore.CURRENT);
        LoginManager.getInstance().accountStore.addAccount(result);
        if (action == 6) {
          LoginManager.getInstance().registerPage = null;
          LoginManager.getInstance().verifyPage = null;
        }

        LoginManager.getInstance().currentAccount = result;
        LoginManager.getInstance()
            .saveToken(context, result.suid);

        BackstageControl.handleLoginResult(context, jData);

        Bundle values = toBundle(result);
        // Only actions 4 and 6 reach the switch listener. The close listener, if set, is called on
        // every success and is followed by a lifecycle report and the welcome text for the account
        // just stored.
        notifyLoginSuccess(action, values);

        if (LoginManager.getInstance().closeListener != null) {

          LoginManager.getInstance().closeListener.onSuccess(values);
          LifecycleReporter.report(context, 1);
          LoginViewManager.getInstance()
              .showWelcome(LoginManager.getInstance().currentAccount.username);
        }
      }
    }
    return isHandle;
  }

  /**
   * Does nothing without a top line or when it is already gone. Otherwise it clears the content
   * frame background and hides the top line.
   */
  protected void hideLoginView() {
    if (LoginManager.getInstance().topLine == null) {
      return;
    }
    if (LoginManager.getInstance().topLine.getVisibility() == View.GONE) {
      return;
    }
    LoginManager.getInstance().getContentFrame().setBackgroundDrawable(null);
    LoginManager.getInstance().topLine.setVisibility(View.GONE);
  }

  /**
   * Dismisses the toast, sets cancelled so pending callbacks stop, then hides the guard page and
   * clears the overlay layer if they exist.
   */
  public void cancelLogin() {
    dismissLoginTip();
    // 让登录不在进行
    cancelled = true;
    if (LoginManager.getInstance().guardPage != null) {
      LoginManager.getInstance().guardPage.hide();
    }
    if (LoginManager.getInstance().getOverlayLayer() != null) {
      LoginManager.getInstance().getOverlayLayer().removeAllViews();
    }
  }

  private void dismissLoginTip() {
    if (LoginManager.loginToast != null) {
      LoginManager.loginToast.cancel();
    }
    LoginManager.loginToast = null;
  }

  /**
   * Used on the manual-login paths; each view is hidden only if present.
   */
  protected void resetLoginViews() {
    if (LoginManager.getInstance().getContentLayer() != null) {
      LoginManager.getInstance().getContentLayer().setVisibility(View.GONE);
    }
    if (LoginManager.getInstance().phonePage != null) {
      LoginManager.getInstance().phonePage.hide();
    }
  }

  private void notifyLoginSuccess(int action, Bundle values) {
    if ((action == 4 || action == 6)
        && LoginManager.getInstance().switchListener != null) {
      LoginManager.getInstance().switchListener.onSuccess(values);
    }
  }

}
