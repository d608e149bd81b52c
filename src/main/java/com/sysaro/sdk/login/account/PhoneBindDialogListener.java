/*
 * Turns the phone bind dialog's button events into requests. A code request goes through
 * VerifyCodeSender with a SendCodeDialogCallback, which starts the dialog countdown on success. A
 * confirm validates the input with the current user name, hides the keyboard and calls
 * PhoneBinder.bindPhone, whose results reach the caller through PhoneBindCallbackForwarder. Cancel
 * hides the keyboard, notifies the callback and closes the dialog.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.SmsUtils;

/**
 * 绑定手机号动作监听器，这里统一处理发送验证码和确定按钮点击事件
 */
class PhoneBindDialogListener implements BindPhoneDialog.BindPhoneListener {
        final PhoneBinder binder;
        final BindPhoneDialog dialog;
        /**
         * May be null; each use checks it first, both here and in the forwarder.
         */
        final PhoneBinder.PhoneBindDialogCallback callback;

        PhoneBindDialogListener(PhoneBinder binder, BindPhoneDialog dialog, PhoneBinder.PhoneBindDialogCallback callback) {
            this.binder = binder;
            this.dialog = dialog;
            this.callback = callback;
        }

        /**
         * 发送验证码
         *
         * @param phone 手机号码
         */
        @Override
        public void onSendCode(String phone, String userName, boolean smsAppRequired) {
            // When the code must be sent from the SMS app, no code request goes out, and the click
            // is dropped without a message.
            if (!smsAppRequired) {
                VerifyCodeSender.getInstance().sendVerificationCode(phone, userName, new SendCodeDialogCallback(this));
            }
        }

        /**
         * 绑定手机号
         */
        @Override
        public void onConfirm(String phone, String vCode) {
            // The user name is read from SdkStateUtils, not from the dialog, and must pass
            // validateLoginInput together with the phone and code.
            String userName = SdkStateUtils.getUserName();
            if (SmsUtils.validateLoginInput(XSDK.getInstance().getActivity(), phone, userName, vCode)) {
                // 隐藏键盘
                VerifyCodeSender.hideKeyboard(XSDK.getInstance().getActivity(), BindPhoneDialog.getCodeInput());
                binder.bindPhone(dialog, phone, userName, vCode, new PhoneBindCallbackForwarder(this));
            }
        }

        @Override
        public void onCancel() {
            EdLog.logInfo("isNeedShowRealName=" + LoginManager.isSdkActive, true);
            // 隐藏键盘
            VerifyCodeSender.hideKeyboard(XSDK.getInstance().getActivity(), BindPhoneDialog.getCodeInput());
            if (callback != null) {
                callback.onCancel();
            }
            dialog.dismiss();
        }

    }
