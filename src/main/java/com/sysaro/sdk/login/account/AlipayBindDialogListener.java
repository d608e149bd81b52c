/*
 * Connects the Alipay bind dialog's buttons to the binder: a submit runs the binder's input checks
 * and, only when they pass, starts the bind request for this same dialog; sending a code and
 * cancelling do nothing here.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.login.view.BindAlipayDialog;

/**
 * 绑定支付宝账号的监听器，这里处理绑定动作
 */
class AlipayBindDialogListener implements BindAlipayDialog.BindAlipayListener {
    final AlipayBinder binder;
    /**
     * Handed on to the bind request so its response handler can close this dialog on success.
     */
    final BindAlipayDialog dialog;

    AlipayBindDialogListener(AlipayBinder binder, BindAlipayDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    /**
     * 发送验证码
     */
    @Override
    public void onSendCode() {
    }

    /**
     * 用户点击"提交"按钮，校验输入后绑定支付宝账号
     */
    @Override
    public void onSubmit(String name, String account, String vCode) {
        if (binder.validateAlipayInput(name, account, vCode)) {
            binder.bindAlipay(dialog, name, account, vCode);
        }
    }

    /**
     * 用户点击"取消"按钮
     */
    @Override
    public void onCancel() {
    }

}
