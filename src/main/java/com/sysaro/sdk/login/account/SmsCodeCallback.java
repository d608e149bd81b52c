/*
 * Handles the reply to an SMS verification-code request for one phone number. Code 0 tells the
 * owning presenter to show the code entry view and returns without a toast. Any other code, a null
 * response or unparseable JSON ends with the views reset and a toast. The toast prefers the
 * server's message and falls back to a local text chosen by code.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.model.BaseRequestCallback;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback extends BaseRequestCallback {
    final String phone;
    final PhoneLoginPresenter owner;
    SmsCodeCallback(PhoneLoginPresenter owner, String phone){
        this.owner=owner;
        this.phone=phone;
    }
    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        LogUtils.logSdk("sendPhoneSms2GetAuthCode onFailure"+msg);
        LoginController.getInstance().resetLoginViews();
        // Transport failures show the raw failure message unchanged.
        PhoneLoginPresenter.getInstance().showToast(msg);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        LogUtils.logSdk("sendPhoneSms2GetAuthCode onSuccess"+response);
        // Fallback text used as is when the response is null or its JSON cannot be parsed.
        String strMsg = "获取验证码失败";
        String message;
        if (response != null) {
            try {
                JSONObject json = new JSONObject((String)response.result);
                int code = json.getInt("code");
                // optString with a null fallback leaves message null when the key is absent, which
                // the emptiness check below replaces.
                message = json.optString("message", null);
                switch (code) {
                    case 0:
                        owner.showCodeView(phone, true);
                        LoginController.getInstance().resetLoginViews();
                        return;
                    // For example code -2 picks the rate-limit text, but it is kept only if the
                    // server message is empty or "{}".
                    case -1:
                        strMsg = "手机号格式错误";
                        break;
                    case -2:
                        strMsg = "请求频率限制";
                        break;
                    case -3:
                        strMsg = "等待时间过期";
                        break;
                    case -4:
                        strMsg = "短信发送失败";
                        break;
                    case -5:
                        strMsg = "该手机号已被注册";
                        break;
                    default:
                        strMsg = "获取验证失败：未知错误";
                }

                // 服务端未返回消息时使用本地提示
                if (TextUtils.isEmpty(message) || message.equalsIgnoreCase("{}")) {
                    message = strMsg;
                }
            } catch (JSONException e) {
                message = strMsg;
                e.printStackTrace();
            }

        } else {
            message = strMsg;
        }

        LoginController.getInstance().resetLoginViews();
        PhoneLoginPresenter.getInstance().showToast(message);
    }
}
