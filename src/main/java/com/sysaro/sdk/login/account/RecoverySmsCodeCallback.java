/*
 * Turns the reply to a recovery SMS-code request into either the SMS entry dialog or a toast. Both
 * outcomes reset the login views through LoginController. The toast text comes from the server
 * when it sends a usable message, and otherwise from a local table keyed by the reply code.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.model.BaseRequestCallback;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the recovery SMS-code response. It keeps the account and user name so the SMS view can
 * be opened for them on success.
 */
class RecoverySmsCodeCallback extends BaseRequestCallback {
    final PasswordRecoveryManager owner;
    final String account;
    final String userNm;

    RecoverySmsCodeCallback(PasswordRecoveryManager owner, String account, String userNm) {
        this.owner = owner;
        this.account = account;
        this.userNm = userNm;
    }

    @Override
    public void onFailure(HttpException error, String strMsg) {
        // A transport failure shows the HTTP layer's message as it is, without using the local
        // table.
        super.onFailure(error, strMsg);
        LogUtils.logSdk("sendPhoneSms2GetAuthCode onFailure" + strMsg);
        LoginController.getInstance().resetLoginViews();
        PhoneLoginPresenter.getInstance().showToast(strMsg);
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        super.onSuccess(result);
        LogUtils.logSdk("sendPhoneSms2GetAuthCode onSuccess" + result);

        // Default text for a null result or unreadable JSON; replaced below once the code is
        // known.
        String msg = "获取验证码失败";
        String serverMsg;
        if (result != null) {
            try {
                // result.result must hold the JSON text as a String.
                JSONObject jsonData = new JSONObject((String) result.result);
                // A missing or non-integer "code" throws JSONException, which leads to the local
                // generic message.
                int errCode = jsonData.getInt("code");
                // Stays null when message is absent, and the empty check below treats that like an
                // empty string.
                serverMsg = jsonData.optString("message", null);

                // Code 0 is the only success. It opens the SMS view with the code input cleared
                // and returns before any toast.
                switch (errCode) {
                    case -6:
                        msg = "该手机号未被注册";
                        break;
                    case -5:
                        msg = "该手机号已被注册";
                        break;
                    case -4:
                        msg = "短信发送失败";
                        break;
                    case -3:
                        msg = "等待时间过期";
                        break;
                    case -2:
                        msg = "请求频率限制";
                        break;
                    case -1:
                        msg = "手机号格式错误";
                        break;
                    case 0:
                        owner.showSmsDialog(this.account, userNm, true);
                        LoginController.getInstance().resetLoginViews();
                        return;
                    // Any code outside -6 to 0, e.g. 7, gets the generic unknown-error text.
                    default:
                        msg = "获取验证失败：未知错误";
                        break;
                }

                // 服务器未返回有效提示时使用本地提示
                if (TextUtils.isEmpty(serverMsg) || serverMsg.equalsIgnoreCase("{}")) {
                    serverMsg = msg;
                }
            } catch (JSONException e) {
                serverMsg = msg;
                e.printStackTrace();
            }
        } else {
            serverMsg = msg;
        }

        // Every failure path resets the login views and shows one toast: the server message if
        // usable, otherwise the local one.
        LoginController.getInstance().resetLoginViews();
        PhoneLoginPresenter.getInstance().showToast(serverMsg);

    }
}
