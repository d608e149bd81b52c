/*
 * Handles the reply to a login or registration request carried by a LoginRequest. Code 300 hands
 * the result object to LoginController.processLoginResponse, other codes show the server message
 * or a fallback toast, and every parsed reply ends by resetting the login views. A 3015
 * credentials error is compared with the one-tap state kept in QuickRegister and also removes that
 * username from the stored accounts. Network failures become a timed toast and are passed on to
 * LoginManager's closeListener.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.sdk.login.model.BaseRequestCallback;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 登录注册回调
 */
public class RegisterCallback extends BaseRequestCallback {
    /**
     * Reset in onStart, so it marks when the request began rather than when the callback was
     * built.
     */
    long startTime = System.currentTimeMillis();

    protected RegisterCallback(LoginRequest request) {
        super();
        setRequest(request);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        logFailure("", error, msg);
        if (!isCanceled()) {
            LoginController.getInstance().resetLoginViews();
            // A positive parsed code selects a network error text from NetUtils; zero or negative
            // falls back to a cancel message with the raw text appended.
            int errorCode = NetUtils.parseErrorCode(msg);
            String errorMsg;
            if (errorCode > 0) {
                errorMsg = NetUtils.getNetworkErrorMessage(LoginManager.getAppContext(), errorCode);
            } else {
                errorMsg = "操作取消！\n" + msg;
            }
            PhoneLoginPresenter.getInstance().showTimedToast(errorMsg, Toast.LENGTH_LONG);
            LoginController.getInstance().resetLoginViews();

            if (LoginManager.getInstance().closeListener != null) {
                // closeListener receives the same code and text that were shown, including a
                // non-positive code in the fallback case.
                LoginManager.getInstance().closeListener.onFailure(errorCode, errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        logResponse("", response);
        if (!isCanceled()) {
            LoginRequest request = (LoginRequest) getRequest();
            String content = (String) response.result;
            // An HTML page in place of JSON is reported as a network problem and never reaches the
            // code switch.
            if (LoginController.isHtmlResponse(content)) {
                UiUtils.showDefaultToast(LoginManager.getAppContext(), "获取数据错误，请检查网络！\n" + content);
                LoginController.getInstance().resetLoginViews();
            } else {
                BaseJsonResponse loginResponse = new BaseJsonResponse(content);
                int status = loginResponse.code;//300注册成功
                String msg = loginResponse.message;
                JSONObject data = loginResponse.result;
                switch (status) {
                    case 300://注册登录成功
                        // request.action tells processLoginResponse which flow succeeded, for
                        // example 6 for the SMS registration built in RegisterFormListener.
                        LoginController.getInstance().processLoginResponse(request.action, data, false);
                        break;

                    case 3901:
                        PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                        break;

                    case 3902:
                        PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                        break;

                    case 3909:
                    case 3903:
                    case 3904:
                    case 3905:
                    case 3906:
                    case 3907:
                    case 3910:
                    case 3913:
                    case 3914:
                        PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                        break;
                    case 3015:
                        // The already-registered hint appears only when this device was one-tap
                        // registered and the failed login used exactly those stored credentials.
                        // In that case the form is refilled with the username and an empty
                        // password.
                        if (QuickRegister.registered && QuickRegister.username.equals(request.username) && QuickRegister.password.equals(request.password)) {
                            PhoneLoginPresenter.getInstance().showToast("本机已注册，请填入密码或通过忘记密码找回。");
                            LoginManager.getInstance().accountPage.fillInAccount(request.username, "");
                        } else {
                            PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "用户名或密码错误" : msg);
                        }
                        // Runs in both branches, so every 3015 reply drops the username from the
                        // stored accounts.
                        saveUsername(request.username);
                        break;
                    case 3908: //账号已被注册
                        // A name-taken reply shows a toast only for action 4; other actions end
                        // silently apart from the view reset.
                        if (request.action == 4) {
                            PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "用户名已被注册！" : msg);
                        }
                        break;
                    default:
                        PhoneLoginPresenter.getInstance().showToast(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                        break;
                }
                LoginController.getInstance().resetLoginViews();
            }
        }
    }

    /**
     * Blank or null names are ignored, nothing happens when accountStore is null, and the current
     * account is cleared only when its username matches ignoring case.
     */
    public void saveUsername(String username) {
        if (username != null && username.trim().length() != 0) {


            if (LoginManager.getInstance().accountStore != null) {
                Account account = LoginManager.getInstance().accountStore.getAccount(AccountStore.CURRENT);
                if (account != null && username.equalsIgnoreCase(account.username)) {
                    LoginManager.getInstance().accountStore.setAccount(null, AccountStore.CURRENT);
                }

                LoginManager.getInstance().accountStore.remove(username);
            }
        }
    }
}
