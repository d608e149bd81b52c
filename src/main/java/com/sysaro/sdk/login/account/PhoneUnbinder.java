/*
 * Shows the phone-unbind dialog with UnbindDialogListener attached. When that listener confirms,
 * it builds and posts the signed unbind request, and the reply goes to UnbindPhoneCallback.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.view.UnbindPhoneDialog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class PhoneUnbinder {
    public static void showUnbindDialog(Context context) {
        // VerifyCodeSender is a shared instance, so it is pointed at this context before the
        // dialog can ask it to send a code.
        VerifyCodeSender.getInstance().setContext(context);
        UnbindPhoneDialog unbindPhoneDialog = new UnbindPhoneDialog(context);
        unbindPhoneDialog.setListener(new UnbindDialogListener(context, unbindPhoneDialog));
        unbindPhoneDialog.show();
    }

    static void sendUnbindRequest(Context context,
                                  UnbindPhoneDialog dialog,
                                  String phone,
                                  String userName,
                                  String code) {
        String url = SdkConstants.apiBaseUrl + SdkConstants.unbindPhonePath;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("user_name", userName));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        String time = "" + System.currentTimeMillis();
        // The signature covers only phone and user_name, in sorted key order, together with the
        // same millisecond time string that is posted; code is posted but not signed.
        Map map = new TreeMap();
        map.put("phone", phone);
        map.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(map, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        HttpUtils.postAsync(context, url, params, new UnbindPhoneCallback(context, phone, dialog));
    }
}
