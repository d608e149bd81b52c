/*
 * Receives the result of an unbind-phone request. On either outcome the dialog is dismissed, a
 * text message is posted through HandlerUtils, and the floating service gets message 2 with
 * "Success" or "Fail". Success also saves the bind info as unbound and clears
 * BackstageControl.isPhoneBound.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.view.UnbindPhoneDialog;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.SdkStateUtils;

import org.json.JSONObject;

final class UnbindPhoneCallback implements HttpUtils.ResponseCallback {

  final Context context;
  final String phone;
  final UnbindPhoneDialog dialog;

  UnbindPhoneCallback(Context context, String phone, UnbindPhoneDialog dialog) {
    this.context = context;
    this.phone = phone;
    this.dialog = dialog;
  }

  @Override
  public void onError(String errorCode, String message) {
    String msg = "";
    // Four known codes get fixed texts. Any other code shows the code and server message and is
    // logged as an error. A null errorCode makes this string switch throw NullPointerException.
    switch (errorCode) {
      case "-1":
        msg = "验证码错误";
        break;
      case "4018":
        msg = "当前账号未绑定手机号";
        break;
      case "4019":
        msg = "当前手机号与绑定手机号不一致";
        break;
      case "4010":
        msg = "无此用户";
        break;
      default:
        msg = "出现错误了，请稍后再试！   " + errorCode + ":"
            + message;
        EdLog.logError("unBindPhone error，code=" + errorCode + "msg=" + message, true);
        break;
    }
    HandlerUtils.sendStringMessage(msg);
    dialog.dismiss();
    FloatingService.sendMessage(2, "Fail");
  }

  @Override
  public void onSuccess(JSONObject data) {
    SdkStateUtils.saveBindInfo(context, phone, false);
    dialog.dismiss();
    HandlerUtils.sendStringMessage("解绑成功");
    BackstageControl.isPhoneBound = false;
    FloatingService.sendMessage(2, "Success");
  }
}
