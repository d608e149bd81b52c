package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lazily created singleton for the red-packet balance and withdrawal requests. Both are
 * asynchronous POSTs that carry the common parameters.
 */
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

   /**
    * The amount is sent as its decimal string, so 100 becomes "100". The outcome arrives on the
    * callback through TransferResponseHandler.
    */
   public void requestTransfer(int money, TransferCallback callback) {
      String tUrl = SdkConstants.withdrawUrl;
      List mValuePairs2 = new ArrayList();
      mValuePairs2.add(new BasicNameValuePair("trans_amount", money + ""));
      HttpUtils.addCommonParams(mValuePairs2, true);
      HttpUtils.postAsync(XSDK.getInstance().getActivity(), tUrl, mValuePairs2, new TransferResponseHandler(this, callback));
   }

   /**
    * Sends only the common parameters. The result is delivered through BalanceQueryCallback.
    */
   public void queryBalance(BalanceCallback callback) {
      String checkUrl = SdkConstants.userRpUrl;
      List mValuePairs = new ArrayList();
      HttpUtils.addCommonParams(mValuePairs, true);
      HttpUtils.postAsync(XSDK.getInstance().getActivity(), checkUrl, mValuePairs, new BalanceQueryCallback(this, callback));
   }

   /**
    * The balance is passed as the string read from the reply, without parsing.
    */
   public interface BalanceCallback {
      void onBalance(String money);
   }

   public interface TransferCallback {
      void onSuccess();

      void onFailure(String code, String message);
   }
}
