/*
 * HTTP callback for a code request. On failure it logs the error and shows a toast on the SDK
 * activity's UI thread. On success it logs the JSON and starts the button's countdown.
 */
package com.sysaro.sdk.login.view;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

class SendCodeCallback implements HttpUtils.ResponseCallback
{
  final ViewSendCodeButton button;
  SendCodeCallback(ViewSendCodeButton button)
  {
    super();
    this.button = button;
  }
  @Override
  public void onError(String code, String msg)
  {
    EdLog.logError("Get code error code=" + code + "    ,msg=" + msg, true);
    UiUtils.runToastOnUiThread(XSDK.getInstance().getActivity(), "获取验证码失败，请稍后再试。");
  }
  @Override
  public void onSuccess(JSONObject json)
  {
    EdLog.logDebug("Get code success,json=" + json, false);
    // Only a successful request starts the countdown, so after an error the button stays as it
    // was.
    this.button.startCountdown();
  }
}
