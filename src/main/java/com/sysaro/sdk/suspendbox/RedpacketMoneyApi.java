/*
 * Singleton that sends the red-packet requests: requestTransfer posts a withdrawal amount and
 * queryBalance asks for the balance. Each adds the common parameters through HttpUtils and posts
 * asynchronously with the current activity. Replies are handled by TransferResponseHandler or
 * BalanceQueryCallback together with the caller's callback.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RedpacketMoneyApi {
   private static RedpacketMoneyApi instance = null;

   private RedpacketMoneyApi() {
   }

   public static RedpacketMoneyApi getInstance() {
      if (instance == null) {
         synchronized(RedpacketMoneyApi.class) {
            if (instance == null) {
               instance = new RedpacketMoneyApi();
            }
         }
      }

      return instance;
   }

   public void requestTransfer(int money, TransferCallback callback) {
      List pairs = new ArrayList();
      // The amount is sent as its decimal string, so 500 becomes "500".
      pairs.add(new BasicNameValuePair("trans_amount", money + ""));
      HttpUtils.addCommonParams(pairs, true);
      HttpUtils.postAsync(XSDK.getInstance().getActivity(), SdkConstants.withdrawUrl, pairs, new TransferResponseHandler(this, callback));
   }

   public void queryBalance(BalanceCallback callback) {
      List pairs = new ArrayList();
      // Only the common parameters are sent.
      HttpUtils.addCommonParams(pairs, true);
      HttpUtils.postAsync(XSDK.getInstance().getActivity(), SdkConstants.userRpUrl, pairs, new BalanceQueryCallback(this, callback));
   }

   public interface BalanceCallback {
      void onBalance(String money);
   }

   public interface TransferCallback {
      void onSuccess();

      void onFailure(String code, String message);
   }
}
