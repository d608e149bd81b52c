/*
 * Handles the reply to the auto-login request sent by LoginController.login and reports back to
 * the owner controller. Failures map the parsed code to a message and start a host lookup.
 * Successful replies are checked for HTML and unwrapped from a code/message/result envelope. They
 * are then mapped to an error message, turned into a retry dialog when a busy reply carries a wait
 * time, or stored through processLoginResponse with action 3. For auto login, failure, HTML, error
 * and success outcomes act only while owner.cancelled is false, and acting sets it.
 * LoginController.context must be set before a reply arrives.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestCallback extends LoginCallback {

  /**
   * Controller that receives every outcome; its cancelled flag decides whether an auto-login reply
   * still acts.
   */
  final LoginController owner;
  final boolean autoLogin;
  final Account loginInfo;
  /**
   * Full URL, used only for the host lookup after a transport failure; the retry dialog gets
   * getRequestUrl() instead.
   */
  final String url;

  LoginRequestCallback(LoginController owner, boolean autoLogin, Account loginInfo, String url) {
    this.owner = owner;
    this.autoLogin = autoLogin;
    this.loginInfo = loginInfo;
    this.url = url;
  }

  @Override
  public void onFailure(HttpException error, String json) {
    super.onFailure(error, json);
    logFailure("auto", error, json);
    if (isCanceled()) {
      return;
    }
    // Only positive codes get a message. An empty message becomes handleLoginFailure's default
    // text.
    int errorCode = NetUtils.parseErrorCode(json);
    String message = "";
    if (errorCode > 0) {
      message = NetUtils.getNetworkErrorMessage(LoginController.context, errorCode);
    }

    NetUtils.resolveHostAsync(LoginController.context, url, json, errorCode);

    if (autoLogin) {
      if (!owner.cancelled) {
        owner.cancelLogin();
        owner.handleLoginFailure(loginInfo, autoLogin, false, message);
      }
    } else {
      owner.resetLoginViews();
      owner.handleLoginFailure(loginInfo, autoLogin, false, message);
    }

  }

  @Override
  public void onSuccess(ResponseInfo response) {
    super.onSuccess(response);
    logResponse("auto", response);
    if (isCanceled()) {
      return;
    }
    String json = (String) response.result;
    if (LoginController.isHtmlResponse(json)) {
      if (autoLogin) {
        if (!owner.cancelled) {
          owner.cancelLogin();
          owner.handleLoginFailure(loginInfo, autoLogin, false, "登录失败，请检查网络\n" + json);
        }
      } else {
        owner.resetLoginViews();
      }
      return;
    }
    int errorCode = 0;
    String errorMsg = "", message = null;
    boolean returnLogin = false;
    JSONObject result = null;
    try {
      // Empty arrays become objects so an empty result field can be unwrapped. A parse error
      // leaves errorCode 0, sending the reply to the success path with result possibly null.
      String body = json.replace("[]", "{}");
      result = new JSONObject(body);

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
    // Unlisted codes, including 0, leave message null and count as success. Codes 401, 404 and 405
    // also ask for a reset of the saved account.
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
          // "busy (12)" gives a wait of 12 and opens the retry dialog, skipping the failure toast.
          // A missing bracket, a '(' at index 0, or a non-number or non-positive value keeps the
          // plain busy message.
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
              owner.showRetryDialog(loginInfo, autoLogin, time, getRequestUrl());
              return;
            }
          } catch (Exception e) {
            // no wait time given: keep the busy message
          }
        }
    }

    // A known error code fails the login (for auto login only while not yet cancelled, as in the
    // other branches). An empty message means success, handled with action 3.
    if (message != null && message.trim().length() > 0) {
      if (autoLogin) {
        if (owner.cancelled) {
          return;
        }
        owner.cancelLogin();
      } else {
        owner.resetLoginViews();
      }
      owner.handleLoginFailure(loginInfo, autoLogin, returnLogin, message);
    } else {
      // A false result from processLoginResponse means no account was parsed, so the failure
      // handler also shows its default text.
      if (autoLogin) {
        if (!owner.cancelled) {
          if (!owner.cancelled) {
            owner.cancelLogin();
            boolean isHandle = owner
                .processLoginResponse(3, result, loginInfo.isForceBindPhone());
            if (!isHandle) {
              owner.handleLoginFailure(loginInfo, autoLogin, false, "");
            }
          }
        }
      } else {
        owner.resetLoginViews();
        boolean isHandle = owner
            .processLoginResponse(3, result, loginInfo.isForceBindPhone());
        if (!isHandle) {
          owner.handleLoginFailure(loginInfo, autoLogin, false, "");
        }
      }
    }
  }

}
