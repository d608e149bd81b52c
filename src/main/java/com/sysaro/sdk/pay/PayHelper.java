/*
 * Runs a payment. pay records the product with VipManager, posts an order request and, on success,
 * opens the returned pay URL with an ACTION_VIEW intent for a result. The host must forward
 * onActivityResult and onResume; either one triggers checkResult, which queries the order once and
 * reports to the SdkListener on the UI thread. The activity, listener and pending order id are
 * static, so a second pay call replaces the first call's activity and listener.
 */
package com.sysaro.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付：下单后打开支付页，返回游戏时（onActivityResult 或 onResume）查询一次支付结果。
 */
public class PayHelper {

    /**
     * Request code that onActivityResult matches before it checks the result.
     */
    private static final int REQUEST_CODE = 0x5A10;

    private static Activity activity;
    private static SdkListener listener;
    /**
     * Set only after the pay page has been started and cleared by checkResult; null means there is
     * nothing to check.
     */
    private static String pendingOrderId;

    public static void pay(Activity activity, ProductInfo productInfo, SdkListener listener) {
        PayHelper.activity = activity;
        PayHelper.listener = listener;
        VipManager.addMoney(productInfo);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("product_name", productInfo.productName));
        params.add(new BasicNameValuePair("money", productInfo.money + ""));
        params.add(new BasicNameValuePair("callback_info", productInfo.callbackInfo));
        params.add(new BasicNameValuePair("game_server_id", productInfo.serverId));
        HttpUtils.addCommonParams(params, true);
        HttpUtils.postAsync(activity, SdkConstants.apiBaseUrl + SdkConstants.payOrderPath, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject result = data.optJSONObject("result");
                // A reply without a result object leaves both values as empty strings; an empty
                // orderId is still stored and later queried, because checkResult skips only null.
                final String orderId = result == null ? "" : result.optString("order_id");
                final String payUrl = result == null ? "" : result.optString("pay_url");
                PayHelper.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayHelper.activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)), REQUEST_CODE);
                        // Set in the same UI-thread task that starts the page, so the host's
                        // onResume, which also runs on that thread, can only run afterwards and
                        // sees the id.
                        pendingOrderId = orderId;
                    }
                });
            }

            @Override
            public void onError(String code, String msg) {
                EdLog.logError("pay order error code=" + code + "    ,msg=" + msg, true);
                fail(msg);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            checkResult();
        }
    }

    public static void onResume() {
        checkResult();
    }

    /**
     * Takes and clears the pending order, so the two hooks that both fire on return query once.
     */
    private static void checkResult() {
        final String orderId = pendingOrderId;
        pendingOrderId = null;
        if (orderId == null) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", orderId));
        HttpUtils.addCommonParams(params, true);
        HttpUtils.postAsync(activity, SdkConstants.apiBaseUrl + SdkConstants.payResultPath, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the result query has succeeded.
                        VipManager.accumulatePayMoney();
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", orderId);
                        listener.onSuccess(bundle);
                    }
                });
            }

            @Override
            public void onError(String code, String msg) {
                EdLog.logError("pay result error code=" + code + "    ,msg=" + msg, true);
                fail(msg);
            }
        });
    }

    /**
     * Every failure, whether from the order or from the result query, reports code -1 with the
     * server's message.
     */
    private static void fail(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(-1, msg);
            }
        });
    }
}
