package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the role info reply. The "result" field holds JSON text, so it is parsed a second time.
 */
final class VipCheckCallback implements HttpUtils.ResponseCallback {
    @Override
    public void onError(String code, String msg) {
        EdLog.logError("code="+code+"    ,msg="+msg,true);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            EdLog.logDebug("vip_json="+data,false);
            String result = data.getString("result");
            JSONObject resultObject = new JSONObject(result);
            String sumMoney = resultObject.getString("sum_money");
            // The server's sum_money replaces any locally accumulated total. A decimal sum is cut
            // to whole units; an empty or non-numeric one keeps the total and is only logged.
            VipManager.payMoneySum = (int) Double.parseDouble(sumMoney);
            EdLog.logDebug("sum_money="+VipManager.payMoneySum+"    max_money="+VipManager.maxMoney,false);

            // showVipDialog posts to the UI thread itself, so this callback's thread does not
            // matter.
            if(VipManager.payMoneySum >= VipManager.maxMoney&&VipManager.vipState.equals("NotVIP")){
                //  显示VIP提示
                VipManager.showVipDialog();
            }
        } catch (JSONException | NumberFormatException e) {
            EdLog.logError("check VIP error ="+e,true);
        }
    }
}
