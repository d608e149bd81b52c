/*
 * Drives real-name verification for the current user. showRealNameDialog opens the form,
 * checkRealName validates it, setVerify uploads the details with action set_verify, and
 * checkVerifyStatus queries the server with get_verify. Both requests sign a map holding only
 * user_name together with a millisecond timestamp, send that time and sign as parameters, and post
 * asynchronously to the same endpoint. VerifyStatusCallback and VerifySetCallback handle the
 * replies.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class RealNameVerifier {
    public static void showRealNameDialog(Context context) {
        RealNameDialog dialog = new RealNameDialog(context);
        dialog.setListener(new RealNameDialogListener(context, dialog));
        dialog.show();
    }

    public static void checkVerifyStatus(Context context, boolean enableVerify) {
        // A locally saved real-name flag ends the check early, so once verification is recorded no
        // request is made.
        if (SdkStateUtils.isRealName(context)) {
            return;
        }

        String userName = SdkStateUtils.getUserName();
        String url = SdkConstants.apiBaseUrl + SdkConstants.userVerifyPath;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("user_name", userName));
        params.add(new BasicNameValuePair("is_verify", "1"));
        // The same time string is passed to signWithSecret and sent as the time parameter;
        // changing one without the other makes them disagree.
        String time = "" + System.currentTimeMillis();
        Map map = new TreeMap();
        map.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(map, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("action", "get_verify"));
        HttpUtils.postAsync(context, url, params, new VerifyStatusCallback(enableVerify, context));
    }

    /**
     * isVerify is sent as text; the only caller passes 1 after checkRealName succeeds.
     */
    static void setVerify(Context context, int isVerify, String cardId, String realName) {
        String userName = SdkStateUtils.getUserName();
        String url = SdkConstants.apiBaseUrl + SdkConstants.userVerifyPath;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("user_name", userName));
        params.add(new BasicNameValuePair("is_verify", "" + isVerify));
        params.add(new BasicNameValuePair("id_card", cardId));
        params.add(new BasicNameValuePair("real_name", realName));
        String time = "" + System.currentTimeMillis();
        Map map = new TreeMap();
        map.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(map, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("action", "set_verify"));
        HttpUtils.postAsync(context, url, params, new VerifySetCallback(context));
    }

    /**
     * Every check runs even after an earlier one fails, so one submit can queue several messages,
     * one per failed rule, and true is returned only when all four pass.
     */
    static boolean checkRealName(Context context, RealNameDialog dialog, String cardId, String userName) {
        boolean isValid = true;
        if (TextUtils.isEmpty(cardId)) {
            HandlerUtils.sendStringMessage("身份证信息不能为空");
            isValid = false;
        }

        if (TextUtils.isEmpty(userName)) {
            HandlerUtils.sendStringMessage("姓名信息不能为空");
            isValid = false;
        }

        if (!Validator.isValidIdCard(cardId)) {
            HandlerUtils.sendStringMessage("请正确填写身份证信息");
            isValid = false;
        }

        if (!Validator.isChineseName(userName)) {
            HandlerUtils.sendStringMessage("请正确填写姓名");
            isValid = false;
        }

        return isValid;
    }
}
