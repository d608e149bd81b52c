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
import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.f;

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

    QuickRegCallback(QuickRegister register, AccountLoginView listAdapter, SdkListener call, FrameLayout frameLayoutTmp) {
        this.owner = register;
        this.view = listAdapter;
        this.listener = call;
        this.layout = frameLayoutTmp;
    }

    @Override
    public void onFailure(b error, String msg) {
        super.onFailure(error, msg);
        LoginController.getInstance().resetLoginViews();
        UiUtils.runToastOnUiThread(QuickRegister.context, msg);
    }

    @Override
    public void onSuccess(f response) {
        super.onSuccess(response);
        logResponse("quickReg", response);
        LoginController.getInstance().resetLoginViews();

        if (!isCanceled()) {
            String content = (String) response.a;
            try {
                JSONObject obj = new JSONObject(content);
                int code = obj.getInt("code");//300注册成功
                switch (code) {
                    case 300:
                        if (!obj.has("result")) {
                            break;
                        }
                        JSONObject object = obj.getJSONObject("result");
                        String username = object.getString("username");
                        boolean isNewReg = object.optBoolean("isNewReg");
                        String pwd = object.getString("pwd");
                        String suid = object.getString("suid");
                        String at = object.getString("access_token");
                        try {
                            String realPwd = RsaUtils.rsaDecrypt(pwd, RsaUtils.appId);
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
                                        account.accessToken = at;
                                        account.username = username;
                                        Bundle data = LoginController.toBundle(account);
                                        listener.onSuccess(new Bundle(data));

                                        UiUtils.runToastOnUiThread(QuickRegister.context, "账号密码已经保存到相册中");
                                        view.saveScreenshot(layout, QuickRegister.context, username);
                                    }
                                } else {
                                    QuickRegister.registered = true;
                                    QuickRegister.username = username;
                                    QuickRegister.password = realPwd;
                                    LogUtils.logSdk("已经一键注册过..");
                                }
                                view.refresh(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
