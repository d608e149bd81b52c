package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.UiUtils;

class SendCodeClickListener implements View.OnClickListener {
    final ViewSendCodeButton sendCodeButton;

    SendCodeClickListener(ViewSendCodeButton sendButton) {
        sendCodeButton = sendButton;
    }

    /**
     * A code is requested only when isPhoneBound is true. Otherwise the bind dialog opens with
     * a null listener and a toast explains why.
     */
    @Override
    public void onClick(View v) {
        if (DeviceInfo.isPhoneBound()) {
            // enabled is false during the cooldown. The remaining value is shown as it is, ahead
            // of the toast text.
            if (sendCodeButton.enabled) {
                sendCodeButton.sendCode();
            } else {
                EdLog.logDebug("Down time is not over!", true);
                UiUtils.runToastOnUiThread(XSDK.getInstance().getActivity(), sendCodeButton.remainingSeconds + "后才能重新获取验证码");
            }
        } else {
            // No phone bound yet: open the bind flow instead of requesting a code
            PhoneBinder.getInstance().showBindDialog(null);
            EdLog.logDebug("Not bind phone,can not get code!", true);
            UiUtils.runToastOnUiThread(XSDK.getInstance().getActivity(), "请先进行手机号绑定，再执行获取验证码！");
        }
    }
}
