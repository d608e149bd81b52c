/*
 * Tracks a role's paid total and grants VIP once the total reaches a threshold. init reads the GID
 * asset to choose the threshold and whether the game uses VIP at all. It then loads the saved
 * state and, if the role is not yet VIP, asks the server for the total, which VipCheckCallback
 * stores in payMoneySum. addMoney records each purchase amount, and accumulatePayMoney adds it,
 * scheduling the dialog once the sum reaches maxMoney.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.ResourceLookup;
import com.sysaro.sdk.utils.AssetUtils;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipManager {


    /**
     * Together with roleId, this forms the prefs key for the saved VIP state.
     */
    static String clientId;
    static String roleId;
    static String vipBackground;
    static String vipGroupId;
    private static boolean vipEnabled = false;
    /**
     * A paid total at or above this value shows the VIP dialog. init overwrites it from the second
     * line of the GID asset, when the asset has one.
     */
    static int maxMoney = 2000;
    /**
     * The amount of the last product passed to addMoney; accumulatePayMoney adds it once per call.
     */
    private static int money = 0;
    static int payMoneySum = 0;
    /**
     * Holds NotVIP or IsVIP. VipDialogRunnable sets IsVIP, and the box's first button reads it.
     */
    public static String vipState = "NotVIP";

    /**
     * Puts back the normal r_but_1 icon; the switch-user button calls this.
     */
    public static void resetVipIcon(){
        ImageView vip_but = (ImageView) FloatingService.boxView.findViewById(ResourceLookup.getId("r_but_1"));
        vip_but.setImageResource(ResourceLookup.getDrawableId("box_item_7_normal"));
    }
    public static void init(InitInfo initInfo,Bundle extInfo){
        clientId = initInfo.clientId;
        // extInfo must carry a roleId entry, or roleId is null in the prefs key and the request.
        roleId = (String) extInfo.get("roleId");
        EdLog.logDebug("VIP功能初始化,client_id="+clientId+"   ,role_id="+roleId,false);

        // GID asset: first line is the game id, second line the VIP money threshold
        String gidText = AssetUtils.readAssetText("GID");
        // An empty asset returns before vipEnabled is set, so it stays at its current value.
        if(gidText.isEmpty()){
            EdLog.logError("GID is null,vip is not need,back",true);
            return;
        }
        // For example, an asset of "20\n3000" gives game id 20, which enables VIP, and a threshold
        // of 3000.
        String[] lines = gidText.split("\n");
        String gameId = lines[0];
        // A second line, when there is one, must be an integer. An asset with only the game id
        // line keeps the current threshold.
        if (lines.length > 1) {
            // A second line that is not an integer throws NumberFormatException out of init.
            maxMoney = Integer.parseInt(lines[1]);
        }

        if(gameId.equals("20")){
            EdLog.logError("Game tjb is need vip",true);
            vipBackground = "vip_bg";
            vipGroupId = "10001000";
            vipEnabled = true;
        }else if(gameId.equals("21")){
            EdLog.logError("Game lzjy is need vip",true);
            vipBackground = "vip_bg";
            vipGroupId = "10001000";
            vipEnabled = true;
        }else{
            vipEnabled = false;
        }

        if(vipEnabled){
            // The saved state for this client and role decides the path. A saved IsVIP only
            // restores the icon, with no server request.
            vipState = SpUtils.getStringInPrefs("vip",clientId+"_"+roleId,"NotVIP");
            EdLog.logDebug("VIP_State="+vipState,false);
            if(vipState.equals("NotVIP")){
                requestVipSum(clientId,roleId);
            }else{
                setVipIconActive();
            }
        }
    }
    public static void addMoney(ProductInfo productInfo){
        // This overwrites the value and does not add to it; the running total grows only in
        // accumulatePayMoney.
        money = productInfo.money;
        EdLog.logDebug("money="+money,false);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) XSDK.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }else{
                EdLog.logDebug("copy to shear plate error,cm is null",true);
            }

            // The toast is posted even when no clipboard service was found.
            XSDK.getInstance().getActivity().runOnUiThread(new ServiceQqCopiedToast());

        }catch (Exception e){
            EdLog.logError("copy to shear plate error,="+e,true);
        }

    }

    private static void requestVipSum(String clientId, String roleId) {
        String url = SdkConstants.apiBaseUrl + SdkConstants.roleInfoPath;

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("client_id", clientId));
        pairs.add(new BasicNameValuePair("role_id", roleId));

        // The time string goes into the signature. TreeMap hands the parameters to signWithSecret
        // in key order.
        String time = System.currentTimeMillis()+"";
        Map<String, String> params = new TreeMap<>();
        params.put("client_id",clientId);
        params.put("role_id",roleId);
        String sign = RsaUtils.signWithSecret(params,time);
        pairs.add(new BasicNameValuePair("sign", sign));

        EdLog.logDebug("url="+url,false);
        EdLog.logDebug("sign="+sign,false);

        HttpUtils.postAsync(XSDK.getInstance().getActivity(),url, pairs, new VipCheckCallback());
    }
    public static void accumulatePayMoney(){
        if(vipEnabled){
            // With payMoneySum 1500 and money 648 the sum becomes 2148. That meets the default
            // 2000 and, if the role is not yet VIP, schedules the dialog.
            payMoneySum = payMoneySum + money;
            EdLog.logDebug("pay_money_sun="+payMoneySum,false);
            if(payMoneySum>=maxMoney&&vipState.equals("NotVIP")){
                //  显示VIP提示
                Handler handler = new Handler();
                handler.postDelayed(new VipDelayRunnable(),1000);
            }
        }
    }
    public static void showVipDialog(){


        // Posts to the SDK activity's UI thread so it can be called from other threads. It does
        // not check vipState itself.
        XSDK.getInstance().getActivity().runOnUiThread(new VipDialogRunnable());

    }

    /**
     * Swaps r_but_1 to the VIP drawable; resetVipIcon swaps it back.
     */
    static void setVipIconActive(){
        ImageView vip_but = (ImageView) FloatingService.boxView.findViewById(ResourceLookup.getId("r_but_1"));
        vip_but.setImageResource(ResourceLookup.getDrawableId("box_item_10_normal"));
    }
}
