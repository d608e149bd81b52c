/*
 * Logs the withdrawal reply and forwards it to the caller's TransferCallback: errors pass the
 * server's code and message through, and success carries no data.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Turns the withdrawal reply into a TransferCallback call.
 */
class TransferResponseHandler implements HttpUtils.ResponseCallback {
   final RedpacketMoneyApi owner;
   final RedpacketMoneyApi.TransferCallback callback;

   TransferResponseHandler(RedpacketMoneyApi redpacketMoneyApi, RedpacketMoneyApi.TransferCallback transferCallback) {
      this.owner = redpacketMoneyApi;
      this.callback = transferCallback;
   }

   @Override
   public void onError(String code, String message) {
      EdLog.logError("Transfer money error code=" + code + "    ,msg=" + message, true);
      this.callback.onFailure(code, message);
   }

   @Override
   public void onSuccess(JSONObject mJsonObject) {
      // The JSON body is only logged and is not passed to the callback.
      EdLog.logDebug("Transfer money success,json=" + mJsonObject, true);
      this.callback.onSuccess();
   }
}
