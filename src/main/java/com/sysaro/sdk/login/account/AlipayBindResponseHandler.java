/*
 * Handles the server reply to the Alipay bind post made by AlipayBinder. An error logs the code
 * and message and shows the server message as a toast, leaving the dialog open for another try.
 * Success shows a toast, sets the bound flag in BackstageControl and closes the dialog.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.view.BindAlipayDialog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

class AlipayBindResponseHandler implements HttpUtils.ResponseCallback {
    private final AlipayBinder binder;
    private final BindAlipayDialog dialog;

    AlipayBindResponseHandler(AlipayBinder binder, BindAlipayDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    /**
     * 绑定支付宝账号失败
     */
    @Override
    public void onError(String code, String msg) {
        EdLog.logDebug("code=" + code + "   ," + msg, true);
        UiUtils.showToastOnActivity(msg);
    }

    /**
     * 绑定支付宝账号成功
     */
    @Override
    public void onSuccess(JSONObject json) {
        EdLog.logDebug("Bind zfb success,json=" + json, false);
        UiUtils.runToastOnUiThread(AlipayBinder.appContext, "绑定成功");
        BackstageControl.isZhifubaoBound = true;
        dialog.dismiss();
    }

}
