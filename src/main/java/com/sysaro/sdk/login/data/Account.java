/*
 * Holds one logged-in account as plain public string fields, built from a server JSON object by
 * fromJson and written back by AccountStore. A suid is what makes an account count: fromJson
 * rejects JSON without one, and isValid checks the same thing.
 */
package com.sysaro.sdk.login.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 登录账号：服务器登录结果里的账号字段，外加自动登录凭证 autoStr
 */
public class Account {
    public String accessToken;
    public String expiresIn;
    public String suid;
    public String username;
    public String timestamp;
    public String signStr;
    public String targetServerId;
    public String comeFrom;
    public String verifyToken;
    // 自动登录凭证
    public String autoStr;

    /**
     * Not part of the JSON mapping here or in AccountStore, so an account read back from storage
     * always has it false.
     */
    public boolean forceBindPhone = false;

    public Account() {

    }

    /**
     * An account is valid once it has a suid; an empty new Account() is not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(suid);
    }

    public boolean isForceBindPhone() {
        return forceBindPhone;
    }

    /**
     * Returns null for a null json or a missing/empty suid.
     */
    public static Account fromJson(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("suid"))) {
            return null;
        }
        Account account = new Account();
        // optString turns any missing key into an empty string rather than null.
        account.accessToken = json.optString("access_token");
        account.expiresIn = json.optString("expires_in");
        account.suid = json.optString("suid");
        account.username = json.optString("username");
        account.timestamp = json.optString("timestamp");
        account.signStr = json.optString("signStr");
        account.targetServerId = json.optString("targetServerId");
        account.comeFrom = json.optString("comeFrom");
        account.verifyToken = json.optString("verifyToken");
        account.autoStr = json.optString("autoStr");
        return account;
    }
}
