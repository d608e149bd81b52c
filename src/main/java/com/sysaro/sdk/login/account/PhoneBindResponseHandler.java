/*
 * Turns the bind-phone POST reply into UI and callback actions. Success closes the dialog, saves
 * the phone with SdkStateUtils, sets BackstageControl.isPhoneBound and reports success. An error
 * is split by code: "4011" is treated as already bound, "-1" as a wrong verify code, and any other
 * code as a general failure.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

/**
 * 绑定手机号的网络请求回调，主要是检测code状态来处理UI
 * 当前账号已绑定手机号，绑定成功，返回输入验证码错误这几个类型
 */
class PhoneBindResponseHandler implements HttpUtils.ResponseCallback {
    private final PhoneBinder binder;
    private final BindPhoneDialog dialog;
    private final String phone;
    /**
     * Not null-checked here; PhoneBindDialogListener passes a forwarder, which itself handles a
     * missing caller callback.
     */
    private final PhoneBinder.PhoneBindCallback callback;

    PhoneBindResponseHandler(PhoneBinder binder, BindPhoneDialog dialog, String phone, PhoneBinder.PhoneBindCallback callback) {
        this.binder = binder;
        this.dialog = dialog;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void onError(String code, String msg) {
        EdLog.logError("绑定手机号错误，code: " + msg, true);
        // Only "4011" closes the dialog and sets the bound flag; on "-1" and any other code the
        // dialog stays open for another try.
        switch (code) {
            case "4011":
                UiUtils.showDefaultToast(PhoneBinder.appContext, "当前账号已绑定手机号");
                dialog.dismiss();
                BackstageControl.isPhoneBound = true;
                // 当前账号已绑定手机号
                callback.onAlreadyBound();
                break;
            case "-1":
                UiUtils.showDefaultToast(PhoneBinder.appContext, "验证码输入错误，请重新输入");
                // 绑定手机号失败
                callback.onFailure("-1", "验证码输入错误，请重新输入");
                break;
            default:
                UiUtils.showDefaultToast(PhoneBinder.appContext, "绑定手机号错误，code: " + msg);
                // 绑定手机号失败
                callback.onFailure(code, msg);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        dialog.dismiss();
        UiUtils.showDefaultToast(PhoneBinder.appContext, "绑定成功");
        // 保存绑定信息
        SdkStateUtils.saveBindInfo(PhoneBinder.appContext, phone, true);
        BackstageControl.isPhoneBound = true;

        // 绑定成功
        callback.onSuccess();
    }

}
