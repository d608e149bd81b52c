/*
 * Turns the reply to the GET request sent by BackgroundLogin.requestLogin into a login success or
 * failure on the LoginController singleton. onFailure maps a transport error code to a message and
 * starts a host lookup. onSuccess rejects HTML pages, unwraps a code/message/result envelope, and
 * maps known codes to messages. Anything else goes to processLoginResponse. The HTML, failure and
 * success paths of an auto login check the controller's cancelled flag, and acting sets it, so a
 * later reply is ignored; manual login resets the login views instead. BackgroundLogin.context
 * must be set before a failure reply arrives, because onFailure reads it.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback extends LoginCallback {

  final BackgroundLogin owner;
  /**
   * True when requestLogin was called with isAuto set. It selects cancel-based handling over
   * resetting the login views.
   */
  final boolean autoLogin;
  /**
   * Passed back to handleLoginFailure, and its isForceBindPhone() value is forwarded to
   * processLoginResponse on success.
   */
  final Account loginInfo;
  /**
   * Request URL, handed to the host lookup after a transport failure.
   */
  final String url;

  AutoLoginCallback(BackgroundLogin owner, boolean autoLogin, Account loginInfo, String url) {
    this.owner = owner;
    this.autoLogin = autoLogin;
    this.loginInfo = loginInfo;
    this.url = url;
  }

  @Override
  public void onFailure(HttpException error, String json) {
    // The base class handlers run before isCanceled() is checked, so a cancelled request is still
    // logged but touches no views.
    super.onFailure(error, json);
    logFailure("auto", error, json);
    if (isCanceled()) {
      return;
    }

    // Only a positive parsed code yields a localized message. Otherwise message stays empty and
    // handleLoginFailure substitutes its default network text.
    int errorCode = NetUtils.parseErrorCode(json);
    String message = "";
    if (errorCode > 0) {
      message = NetUtils.getNetworkErrorMessage(BackgroundLogin.context, errorCode);
    }
    // Started for every failure that was not cancelled, whatever the code.
    NetUtils.resolveHostAsync(BackgroundLogin.context, url, json, errorCode);
    if (autoLogin) {
      // cancelLogin sets the cancelled flag, so only the first outcome of an auto login shows a
      // failure.
      if (!LoginController.getInstance().cancelled) {
        LoginController.getInstance().cancelLogin();
        LoginController.getInstance().handleLoginFailure(loginInfo, autoLogin, false, message);
      }
    } else {
      // Manual login always reports the failure, after hiding the content layer and phone page and
      // logging the message together with the raw body.
      LoginController.getInstance().resetLoginViews();
      EdLog.logInfo(message + "\n" + json, true);
      LoginController.getInstance().handleLoginFailure(loginInfo, autoLogin, false, message);
    }

  }

  @Override
  public void onSuccess(ResponseInfo response) {
    super.onSuccess(response);
    logResponse("auto", response);
    if (isCanceled()) {
      return;
    }
    // The reply body is taken from response.result as a string.
    String json = (String) response.result;
    // makes sure the controller instance exists before it is used below
    LoginController.getInstance();
    // A body containing HTML markup counts as a network failure; on the manual path it only resets
    // the views and shows no message.
    if (LoginController.isHtmlResponse(json)) {
      if (autoLogin) {
        if (!LoginController.getInstance().cancelled) {
          LoginController.getInstance().cancelLogin();
          LoginController.getInstance()
              .handleLoginFailure(loginInfo, autoLogin, false, "登录失败，请检查网络\n" + json);
        }
      } else {
        LoginController.getInstance().resetLoginViews();
      }
      return;
    }
    int errorCode = 0;
    String errorMsg = "", message = null;
    boolean returnLogin = false;
    JSONObject result = null;
    try {
      // Empty arrays are rewritten as objects so an empty result field can be read as a
      // JSONObject. If parsing throws, errorCode stays 0 and the reply goes to the success path
      // with result possibly null.
      String body = json.replace("[]", "{}");
      result = new JSONObject(body);

      // Only a reply with all three keys is treated as an envelope, and its result replaces the
      // outer object. A reply without them is passed on whole with errorCode 0.
      if (result.has("code") && result.has("message") && result.has("result")) {
        BaseJsonResponse bjr = new BaseJsonResponse(body);
        errorCode = bjr.code;
        errorMsg = bjr.message;
        result = bjr.result;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LogUtils.logInfo("", errorCode + ", " + errorMsg);
    // Codes 401, 404 and 405 set returnLogin, which handleLoginFailure uses to reset the saved
    // account and password field. Any code not listed, including 0, leaves message null and counts
    // as success.
    switch (errorCode) {
      case 400:
        message = "错误请求，请重新登录 " + errorCode;
        break;
      case 401:
        message = "登录信息已过期，请重新登录";
        returnLogin = true;
        break;
      case 403:
        message = "访问失败，请重新登录 " + errorCode;
        break;
      case 404:
        message = "登录信息已过期，请重新登录 " + errorCode;
        returnLogin = true;
        break;
      case 405:
        message = "您已修改密码，请重新登录";
        returnLogin = true;
        break;
      case 406:
        message = "登录繁忙，请您稍后再尝试登录";
        if (!TextUtils.isEmpty(errorMsg)) {
          // The wait time is the text between the first '(' and the first ')'. For "busy (30)",
          // start is 5 and end is 8, so substring(6, 8) gives "30" and the retry dialog replaces
          // the failure message. A '(' at index 0 fails the start > 0 test.
          int start = errorMsg.indexOf("(");
          int end = errorMsg.indexOf(")");
          if (start > 0 && end > 0) {
            start += 1;
          } else {
            break;
          }
          try {
            String timeStr = errorMsg.substring(start, end);
            int time = Integer.valueOf(timeStr);
            if (time > 0) {
              LoginController.getInstance()
                  .showRetryDialog(loginInfo, autoLogin, time, getRequestUrl());
              return;
            }
          } catch (Exception e) {
            // no wait time given: keep the busy message
          }
        }
    }

    // A non-blank message means a known error code. returnLogin is passed as needReset.
    if (message != null && message.trim().length() > 0) {
      if (autoLogin) {
        LoginController.getInstance().cancelLogin();
      } else {
        LoginController.getInstance().resetLoginViews();
      }
      LoginController.getInstance().handleLoginFailure(loginInfo, autoLogin, returnLogin, message);
    } else {
      // No message means a successful reply, stored through processLoginResponse with action 3. A
      // false result means no account was parsed, and the failure handler then shows its default
      // text.
      if (autoLogin) {
        if (!LoginController.getInstance().cancelled) {
          if (!LoginController.getInstance().cancelled) {
            LoginController.getInstance().cancelLogin();
            boolean isHandle = LoginController.getInstance()
                .processLoginResponse(3, result, loginInfo.isForceBindPhone());
            if (!isHandle) {
              LoginController.getInstance().handleLoginFailure(loginInfo, autoLogin, false, "");
            }
          }
        }
      } else {
        LoginController.getInstance().resetLoginViews();
        boolean isHandle = LoginController.getInstance()
            .processLoginResponse(3, result, loginInfo.isForceBindPhone());
        if (!isHandle) {
          LoginController.getInstance().handleLoginFailure(loginInfo, autoLogin, false, "");
        }
      }
    }

  }

}
