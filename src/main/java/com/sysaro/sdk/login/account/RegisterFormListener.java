/*
 * Validates the SMS registration form and turns a valid one into a LoginRequest with action 6,
 * sent through PhoneLoginPresenter.sendRegister. Checks run in the order phone, code, password.
 * They stop at the first failure with one toast, focusing the faulty code or password field. Code
 * requests either go to the presenter's server request or, when manual, send the given text as an
 * SMS from the device.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.view.SmsRegisterView;
import com.sysaro.sdk.utils.SmsUtils;
import com.sysaro.sdk.utils.UiUtils;

class RegisterFormListener implements SmsRegisterView.SmsRegisterListener {
    final PhoneLoginPresenter presenter;

    RegisterFormListener(PhoneLoginPresenter phoneLoginPresenter) {
        this.presenter = phoneLoginPresenter;
    }

    @Override
    public void onRegister(SmsRegisterView view, String phone, String pwd, String code) {
        // The else-if chain shows at most one message per tap; phone errors move no focus.
        if (TextUtils.isEmpty(phone)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "手机号为空");
        } else if (!presenter.isValidPhone(phone)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "手机号格式不对");
        } else if (TextUtils.isEmpty(code)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "请输入短信验证码");
            view.smsPanel.editText.requestFocus();
        } else if (!presenter.isValidCode(code)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "短信验证码格式不对");
            view.smsPanel.editText.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "请输入密码");
            view.passwordPanel.editText.requestFocus();
        } else if (!presenter.isValidPassword(pwd)) {
            UiUtils.showDefaultToast(PhoneLoginPresenter.context, "密码格式不对");
            view.passwordPanel.editText.requestFocus();
        } else {
            LoginRequest request = new LoginRequest();
            // Action 6 marks SMS registration, and the phone number doubles as the username.
            request.action = 6;
            request.username = phone;
            request.phone = phone;
            request.password = pwd;
            request.code = code;
            this.presenter.sendRegister(request);
            LoginViewManager.getInstance().showText("注册中...");
        }
    }

    @Override
    public void onSendCode(SmsRegisterView view, String account, String phone, String content, boolean isManual) {
        // When sendSms returns false, or phone or content is empty, the user is told to send the
        // text manually. No toast appears if the static context is null.
        if (isManual) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(content)) {
                if (PhoneLoginPresenter.context != null && !SmsUtils.sendSms(PhoneLoginPresenter.context, phone, content)) {
                    UiUtils.showDefaultToast(PhoneLoginPresenter.context, "请手动发送短信");
                }
            } else if (PhoneLoginPresenter.context != null) {
                UiUtils.showDefaultToast(PhoneLoginPresenter.context, "请手动发送短信");
            }
        } else {
            // The account argument, not phone, is what the presenter uses for the code request.
            this.presenter.requestCode(account);
        }
    }
}
