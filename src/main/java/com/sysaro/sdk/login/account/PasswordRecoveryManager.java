/*
 * Singleton that drives the forgot-password flow. showPasswordDialog shows a retrieve form whose
 * ForgetPasswordListener checks the phone and user name, then sendSmsCode requests a recovery code
 * and passes the reply to RecoverySmsCodeCallback. showSmsDialog builds or reuses the code-entry
 * view. Its SmsDialogListener checks the form, and resetPassword posts the signed request with the
 * RSA-encrypted new password, whose reply ChangePasswordCallback handles. The static appContext
 * set by setContext is used for every request, toast and view creation.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.ForgetPasswordView;
import com.sysaro.sdk.login.view.PhoneInputView;
import com.sysaro.sdk.login.view.RetrievePasswordView;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.sdk.utils.SmsUtils;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.http.client.HttpRequest;
import com.sysaro.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码流程
 */
public class PasswordRecoveryManager {
    /**
     * Read directly by ForgetPasswordListener and SmsDialogListener. It is null until setContext
     * is called.
     */
    static Context appContext;
    private static PasswordRecoveryManager instance = null;
    /**
     * The retrieve form. showPasswordDialog creates it on first use and keeps it for reuse.
     */
    private RetrievePasswordView passwordView = null;
    /**
     * The code-entry view, created by showSmsDialog. sendSmsCode drops it when a new request
     * targets a different account while a countdown or send is still pending.
     */
    private ForgetPasswordView smsView = null;
    /**
     * Both listeners are built with the manager and bound to it. Each view receives its listener
     * when it is created.
     */
    private RetrievePasswordView.RetrieveListener forgetListener = new ForgetPasswordListener(this);
    private com.sysaro.sdk.login.view.ForgetPasswordView.ForgetPasswordListener smsListener = new SmsDialogListener(this);

    private PasswordRecoveryManager() {
    }

    public static PasswordRecoveryManager getInstance() {
        if (instance == null) {
            synchronized (PasswordRecoveryManager.class) {
                if (instance == null) {
                    instance = new PasswordRecoveryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast and focusing one field.
     * An empty third argument focuses the user-name input. Returns true when every check passes.
     */
    boolean validateRecoveryInput(RetrievePasswordView view, String account, String userName) {
        if (TextUtils.isEmpty(account)) {
            UiUtils.showDefaultToast(appContext, "请输入手机号");
            view.phoneInput.editText.requestFocus();
        } else if (TextUtils.isEmpty(userName)) {
            UiUtils.showDefaultToast(appContext, "请输入账户名");
            view.usernameInput.editText.requestFocus();
        } else if (!SmsUtils.isValidPhone(account)) {
            UiUtils.showDefaultToast(appContext, "手机号格式不对");
            view.phoneInput.editText.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * SmsDialogListener calls this only after validateResetForm passes, and no checks are repeated
     * here.
     */
    final void submitPasswordReset(ForgetPasswordView view, String account, String userName, String password, String smsCode) {
        resetPassword(view, account, userName, password, smsCode);
    }

    final void sendSmsCode(String account, String userNm) {
        // If the code view still has a countdown or send in progress for the same account,
        // compared without case, the view is shown again without a new request and without
        // clearing the typed code. For a different account, the old view is discarded so the next
        // showSmsDialog builds a fresh one. In every other case the request is sent.
        if (smsView != null) {
            if ((smsView.smsPanel.getState() == PhoneInputView.stateCountdown || smsView.smsPanel.getState() == PhoneInputView.stateSending)) {
                if (account != null && account.equalsIgnoreCase(smsView.getAccount())) {
                    showSmsDialog(account, userNm, false);
                    return;
                }
                smsView = null;
            }
        }

        // Status text shown on the phone page while the request is in flight.
        LoginViewManager.getInstance().showText("验证中...");

        String apiUrl = SdkConstants.phoneCodePath;
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("phone", account);
        param.addQueryStringParameter("user_name", userNm);
        param.addQueryStringParameter("action", "recover");

        // The signature covers only phone and user_name, in sorted key order because of the
        // TreeMap, plus this millisecond timestamp. The action parameter is sent but not signed.
        String time = "" + System.currentTimeMillis();
        Map<String, String> params = new TreeMap<>();
        params.put("phone", account);
        params.put("user_name", userNm);
        String sign = RsaUtils.signWithSecret(params, time);
        param.addQueryStringParameter("time", time);
        param.addQueryStringParameter("sign", sign);

        SdkRequester sdkRequester = new SdkRequester();
        // The request is a GET. Its reply goes to RecoverySmsCodeCallback together with the
        // account and user name it was sent for.
        sdkRequester.requestApi(appContext, apiUrl, HttpRequest.HttpMethod.GET, param, new RecoverySmsCodeCallback(this, account, userNm));

    }

    /**
     * Reuses one view. Pass clearCode true to clear the typed code after a new code was sent. The
     * switch happens only when this view is not already the current page, so it is never switched
     * onto itself.
     */
    void showSmsDialog(String account, String userNm, boolean clearCode) {
        if (smsView == null) {
            smsView = new ForgetPasswordView(appContext, smsListener);
            // The back button goes to LoginPresenter's shared listener, tagged 6 here and 11 on
            // the retrieve form.
            smsView.backButton.setOnClickListener(LoginPresenter.getInstance().backClickListener);
            smsView.backButton.setTag(6);
        }
        smsView.setAccount(account);
        smsView.setUserName(userNm);
        smsView.setSmsStatus(2);
        smsView.setTipText("已向您手机发送短信验证码，请查收");
        if (clearCode) {
            smsView.smsPanel.editText.setText("");
        }
        if (LoginManager.getInstance().currentPage != smsView) {
            LoginViewManager.getInstance().switchDialog(smsView);
        }
    }

    /**
     * Checks only that the code has exactly 6 characters, without checking for digits, so "12ab56"
     * passes. validateResetForm calls this only after TextUtils.isEmpty has ruled out null and
     * empty.
     */
    private boolean isSmsCodeValid(String smsCode) {
        boolean valid = true;
        if (smsCode.length() != 6) {
            valid = false;
        }
        return valid;
    }

    /**
     * Sent as a form post to the base URL plus the recover path. The password is RSA-encrypted
     * with the built-in public key and sent alongside encrypted=1. The signature covers phone, the
     * encrypted pwd and user_name in sorted key order, plus the timestamp. The SMS code itself is
     * sent but not signed.
     */
    private void resetPassword(final ForgetPasswordView view, String account, String userName, String password, String smsCode) {
        String apiUrl = SdkConstants.apiBaseUrl + SdkConstants.phoneRecoverPath;
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("phone", account));
        param.add(new BasicNameValuePair("code", smsCode));
        param.add(new BasicNameValuePair("user_name", userName));
        String pwdEncrypted = RsaUtils.rsaEncrypt(password, RsaUtils.rsaPublicKey);
        param.add(new BasicNameValuePair("pwd", pwdEncrypted));
        param.add(new BasicNameValuePair("encrypted", "1"));

        String time = "" + System.currentTimeMillis();
        Map<String, String> params = new TreeMap<>();
        params.put("phone", account);
        params.put("pwd", pwdEncrypted);
        params.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(params, time);
        param.add(new BasicNameValuePair("time", time));
        param.add(new BasicNameValuePair("sign", sign));

        HttpUtils.postAsync(appContext, apiUrl, param, new ChangePasswordCallback(this));
    }

    /**
     * Accepts 6 to 20 characters inclusive: lengths 6 and 20 pass, and 5 and 21 fail. This matches
     * the server hint for code 4007.
     */
    private boolean isPasswordValid(String password) {
        boolean valid = true;
        if (password.length() < 6 || password.length() > 20) {
            valid = false;
        }
        return valid;
    }

    /**
     * Stops at the first failing field, in the order phone, code, password, user name. Only the
     * code and password inputs get focus. Returns true when every check passes.
     */
    final boolean validateResetForm(ForgetPasswordView view, String account, String userName, String password, String smsCode) {
        // A phone or user-name failure only shows a toast and moves focus nowhere.
        if (TextUtils.isEmpty(account)) {
            UiUtils.showDefaultToast(appContext, "手机号为空");
        } else if (!SmsUtils.isValidPhone(account)) {
            UiUtils.showDefaultToast(appContext, "手机号格式不对");
        } else if (TextUtils.isEmpty(smsCode)) {
            UiUtils.showDefaultToast(appContext, "请输入短信验证码");
            view.smsPanel.editText.requestFocus();
        } else if (!isSmsCodeValid(smsCode)) {
            UiUtils.showDefaultToast(appContext, "短信验证码格式不对");
            view.smsPanel.editText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            UiUtils.showDefaultToast(appContext, "请输入密码");
            view.passwordPanel.editText.requestFocus();
        } else if (!isPasswordValid(password)) {
            UiUtils.showDefaultToast(appContext, "密码格式不对");
            view.passwordPanel.editText.requestFocus();
        } else if (TextUtils.isEmpty(userName)) {
            UiUtils.showDefaultToast(appContext, "账号名为空");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Replaces the static context shared by this manager and the listener classes.
     */
    public void setContext(Context context) {
        appContext = context;
    }

    public void showPasswordDialog() {
        if (passwordView == null) {
            passwordView = new RetrievePasswordView(appContext, forgetListener);
            passwordView.backButton.setOnClickListener(LoginPresenter.getInstance().backClickListener);
            passwordView.backButton.setTag(11);
        }
        // The view is reused, so reset clears the earlier input each time before it is switched
        // in.
        passwordView.reset();
        LoginViewManager.getInstance().switchDialog(passwordView);
    }
}
