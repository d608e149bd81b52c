/*
 * Handles the reply to RedpacketMoneyApi.queryBalance. On success it reads money from the result
 * object of the JSON response and passes that string to the BalanceCallback; on error it logs and
 * shows a toast.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.UiUtils;

import org.json.JSONObject;

class BalanceQueryCallback implements HttpUtils.ResponseCallback {
   final RedpacketMoneyApi owner;
   final RedpacketMoneyApi.BalanceCallback callback;

   BalanceQueryCallback(RedpacketMoneyApi redpacketMoneyApi, RedpacketMoneyApi.BalanceCallback balanceCallback) {
      this.owner = redpacketMoneyApi;
      this.callback = balanceCallback;
   }

   @Override
   public void onError(String code, String message) {
      EdLog.logError("Check money error code=" + code + "    ,msg=" + message, true);
      // The toast depends on whether a role has been chosen: a role id of "0" gets the prompt to
      // pick a role first, and any other id gets the general failure message. The BalanceCallback
      // is not called on error.
      if (DeviceInfo.getRoleId().equals("0")) {
         UiUtils.runToastOnUiThread(XSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
      } else {
         UiUtils.runToastOnUiThread(XSDK.getInstance().getActivity(), "查询余额失败");
      }

   }

   @Override
   public void onSuccess(JSONObject mJsonObject) {
      EdLog.logDebug("Check money success,json=" + mJsonObject, true);
      String balance = mJsonObject.optJSONObject("result").optString("money");
      this.callback.onBalance(balance);
   }
}
