/*
 * Reads the reply to the SMS code request and drives the UI. A transport failure resets the login
 * views and shows the failure message. A reply is parsed as JSON: code 0 calls onSent and returns,
 * while any other code calls onSendFailed and is followed by a toast. The toast prefers the server
 * message and falls back to a fixed text chosen by the code.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.model.BaseRequestCallback;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeSendResponseHandler extends BaseRequestCallback {
    final VerifyCodeSender sender;
    final VerifyCodeSender.VerifyCodeSendCallback callback;

    VerifyCodeSendResponseHandler(VerifyCodeSender sender, VerifyCodeSender.VerifyCodeSendCallback callback) {
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        LogUtils.logSdk("sendVerificationCode onFailure" + msg);
        LoginController.getInstance().resetLoginViews();
        PhoneLoginPresenter.getInstance().showToast(msg);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        LogUtils.logSdk("sendVerificationCode onSuccess" + response);
        String msg = "获取验证码失败";
        String tip;
        if (response != null) {
            try {
                // Text that is not valid JSON, or has no integer code, ends in the catch below and
                // shows the default message.
                JSONObject json = new JSONObject((String) response.result);
                int code = json.getInt("code");
                tip = json.optString("message", null);
                if (code == 0) {
                    callback.onSent(); // 验证码发送成功
                } else {
                    callback.onSendFailed(); // 验证码发送失败
                }
                switch (code) {
                    // Returning here means a successful send shows no toast and does not reset the
                    // login views in this handler.
                    case 0: // 获取成功
                        return;
                    case -1: // 手机号格式错误
                        msg = "手机号格式错误";
                        break;
                    case -2: // 请求频率限制
                        msg = "请求频率限制";
                        break;
                    case -3: // 等待时间过期
                        msg = "等待时间过期";
                        break;
                    case -4: // 短信发送失败
                        msg = "短信发送失败";
                        break;
                    case -5: // 该手机号已被注册
                        msg = "该手机号已被注册";
                        break;
                    case -6: // 该手机号未被注册
                        msg = "该手机号未被注册";
                        break;
                    default: // 未知错误
                        msg = "获取验证失败：未知错误";
                }
                // 优先显示接口提示信息
                if (TextUtils.isEmpty(tip) || tip.equalsIgnoreCase("{}")) {
                    tip = msg;
                }
            } catch (JSONException e) {
                tip = msg;
                e.printStackTrace();
            }
        } else {
            tip = msg;
        }
        LoginController.getInstance().resetLoginViews();
        PhoneLoginPresenter.getInstance().showToast(tip);
    }

}
