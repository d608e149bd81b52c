/*
 * Handles the server's reply to the one-tap registration GET sent by QuickRegister.register. On
 * code 300 with a result object it decrypts the returned password through RsaUtils and fills the
 * account form. For a new account it then reports the account to the SdkListener and saves a
 * screenshot. For an existing account it stores the credentials in QuickRegister's static fields,
 * where RegisterCallback later compares against them. Each path resets the login views first, and
 * failures are shown as toasts through QuickRegister.context, so setContext must have run before
 * the request.
 */
package com.sysaro.sdk.login.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.model.BaseRequestCallback;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理快速注册的响应
 */
class QuickRegCallback extends BaseRequestCallback {
    final SdkListener listener;
    final FrameLayout layout;
    final QuickRegister owner;
    final AccountLoginView view;

    QuickRegCallback(QuickRegister owner, AccountLoginView view, SdkListener listener, FrameLayout layout) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        LoginController.getInstance().resetLoginViews();
        UiUtils.runToastOnUiThread(QuickRegister.context, msg);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        logResponse("quickReg", response);
        LoginController.getInstance().resetLoginViews();

        // A canceled request still gets the view reset above, but its body is ignored.
        if (!isCanceled()) {
            String content = (String) response.result;
            try {
                JSONObject json = new JSONObject(content);
                int code = json.getInt("code");//300注册成功
                switch (code) {
                    case 300:
                        // A success code with no result object ends silently, with no toast.
                        if (!json.has("result")) {
                            break;
                        }
                        JSONObject result = json.getJSONObject("result");
                        String username = result.getString("username");
                        // optBoolean gives false when isNewReg is absent, so a missing flag takes
                        // the already-registered branch. The getString calls throw JSONException
                        // on a missing field, and the outer catch turns that into a parse-error
                        // toast.
                        boolean isNewReg = result.optBoolean("isNewReg");
                        String pwd = result.getString("pwd");
                        String suid = result.getString("suid");
                        String accessToken = result.getString("access_token");
                        try {
                            String realPwd = RsaUtils.rsaDecrypt(pwd, RsaUtils.rsaPublicKey);
                            // Nothing is filled or reported unless both username and decrypted
                            // password are non-empty and a view was supplied; otherwise the case
                            // ends without feedback.
                            if (!TextUtils.isEmpty(username)
                                    && !TextUtils.isEmpty(realPwd)
                                    && view != null) {

                                LogUtils.logSdk("账号:" + username);
                                view.fillInAccount(username, realPwd);
                                if (isNewReg) {
                                    LogUtils.logSdk("一键注册新账号....");

                                    if (listener != null) {
                                        Account account = new Account();
                                        account.suid = suid;
                                        account.accessToken = accessToken;
                                        account.username = username;
                                        // The listener receives a new Bundle constructed from the
                                        // one built by LoginController.toBundle.
                                        Bundle data = LoginController.toBundle(account);
                                        listener.onSuccess(new Bundle(data));

                                        UiUtils.runToastOnUiThread(QuickRegister.context, "账号密码已经保存到相册中");
                                        // The save-to-album toast and the screenshot happen only
                                        // inside the listener check, so with a null listener a new
                                        // account is filled in but neither is done.
                                        view.saveScreenshot(layout, QuickRegister.context, username);
                                    }
                                } else {
                                    // These statics let RegisterCallback recognise a later 3015
                                    // reply for this same username and password pair.
                                    QuickRegister.registered = true;
                                    QuickRegister.username = username;
                                    QuickRegister.password = realPwd;
                                    LogUtils.logSdk("已经一键注册过..");
                                }
                                // Runs for both new and existing accounts once the form has been
                                // filled.
                                view.refresh(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when decryption or any later step throws, shown with the
                            // same text as a JSON parse failure.
                            UiUtils.runToastOnUiThread(QuickRegister.context, "一键注册失败,解析错误");
                        }
                        break;

                    default:
                        UiUtils.runToastOnUiThread(QuickRegister.context, "一键注册失败,未知错误");
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LoginController.getInstance().resetLoginViews();
                UiUtils.runToastOnUiThread(QuickRegister.context, "一键注册失败,解析错误");
            }
        }
    }
}
