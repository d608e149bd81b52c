/*
 * Opens the messaging app with a prefilled SMS and checks the phone number and verification code
 * from a login form, reporting the first problem through HandlerUtils.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {

    /**
     * Only opens a compose screen addressed through an smsto: URI, with the text in the sms_body
     * extra; nothing is sent here. Returns false if startActivity throws, for instance when no app
     * handles the intent.
     */
    public static boolean sendSms(Context context, String tel, String sms) {
        Uri uri = Uri.parse("smsto:" + tel);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", sms);

        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean validateLoginInput(Context context, String mobile, String username, String smsCode) {
        boolean result = false;

        // Checks run in this order and stop at the first failure, which posts its own message.
        // Emptiness is checked before format, so the helpers below never see null from here.
        if (TextUtils.isEmpty(mobile)) {
            HandlerUtils.sendStringMessage("手机号为空");
        } else if (!isValidPhone(mobile)) {
            HandlerUtils.sendStringMessage("手机号格式不对");
        } else if (TextUtils.isEmpty(smsCode)) {
            HandlerUtils.sendStringMessage("请输入短信验证码");
        } else if (!isValidSmsCode(smsCode)) {
            HandlerUtils.sendStringMessage("短信验证码格式不对");
        } else if (TextUtils.isEmpty(username)) {
            HandlerUtils.sendStringMessage("账号名为空，请先登录");
        } else {
            result = true;
        }

        return result;
    }

    public static boolean isValidPhone(String mobile) {
        // Exactly eleven digits, the first being 1.
        String validNumReg = "^1\\d{10}$";
        Pattern validNumPattern = Pattern.compile(validNumReg);
        Matcher validNumMatcher = validNumPattern.matcher(mobile);
        return validNumMatcher.matches();
    }

    public static boolean isValidSmsCode(String smsCode) {
        int smsLength = 6;
        // Any six characters pass; they need not be digits.
        return smsCode.length() == smsLength;
    }


}
