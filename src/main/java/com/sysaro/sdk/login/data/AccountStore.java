/*
 * Keeps accounts as JSON text in the shared preferences opened by AccountDb. Each slot key holds
 * one account object, and the account_list key holds an array of them. Every change loads the
 * whole list, edits it in memory and writes it back with a synchronous commit. Accounts are
 * matched by username without regard to case, so adding an account replaces any entry with the
 * same name.
 */
package com.sysaro.sdk.login.data;

import android.content.Context;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.model.AccountDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 保存的账号：两个槽位（当前、其它）和一个账号列表（最近登录的在前）
 */
public class AccountStore {
    // 正常登录用户
    public static final String CURRENT = SdkConstants.normalType;
    // 临时游客用户
    public static final String OTHER = SdkConstants.tempType;

    private static final String KEY_LIST = "account_list";

    /**
     * Construction opens the preferences; every method here reads AccountDb.prefs, which stays
     * null until this has run.
     */
    public AccountStore(Context context) {
        AccountDb.init(context);
    }

    public Account getAccount(String slot) {
        try {
            // An empty slot reads as an empty string, which the JSON parser rejects. So a cleared
            // or never-set slot returns null, as does stored JSON without a suid.
            return Account.fromJson(new JSONObject(AccountDb.prefs.getString(slot, "")));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * null clears the slot.
     */
    public void setAccount(Account account, String slot) {
        if (account == null) {
            AccountDb.prefs.edit().remove(slot).commit();
        } else {
            AccountDb.prefs.edit().putString(slot, toJson(account).toString()).commit();
        }
    }

    /**
     * Puts the account first, replacing a saved one with the same username.
     */
    public void addAccount(Account account) {
        ArrayList<Account> list = loadAccounts();
        // Example: for the list [bob, Alice, carol] and a new alice, index 1 is removed and alice
        // goes first, giving [alice, bob, carol].
        int index = indexOf(list, account.username);
        if (index >= 0) {
            list.remove(index);
        }
        list.add(0, account);
        saveAccounts(list);
    }

    /**
     * Replaces the saved account with the same username in place; nothing if none is saved.
     */
    public void updateAccount(Account account) {
        ArrayList<Account> list = loadAccounts();
        int index = indexOf(list, account.username);
        if (index >= 0) {
            list.set(index, account);
            saveAccounts(list);
        }
    }

    public void removeAccount(Account account) {
        if (account != null) {
            remove(account.username);
        }
    }

    public void remove(String username) {
        ArrayList<Account> list = loadAccounts();
        int index = indexOf(list, username);
        if (index >= 0) {
            list.remove(index);
            saveAccounts(list);
        }
    }

    /**
     * 最近登录的在前，never null.
     */
    public ArrayList<Account> loadAccounts() {
        ArrayList<Account> list = new ArrayList<Account>();
        try {
            // A stored value that is not a JSON array yields an empty list; entries that are not
            // objects or that lack a suid are skipped.
            JSONArray array = new JSONArray(AccountDb.prefs.getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                Account account = Account.fromJson(array.optJSONObject(i));
                if (account != null) {
                    list.add(account);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public static Account findAccount(ArrayList<Account> list, String username) {
        if (list == null) {
            return null;
        }
        int index = indexOf(list, username);
        return index >= 0 ? list.get(index) : null;
    }

    private static int indexOf(ArrayList<Account> list, String username) {
        // A null name matches nothing, so updateAccount and remove change nothing, while
        // addAccount still puts the account first.
        if (username == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (username.equalsIgnoreCase(list.get(i).username)) {
                return i;
            }
        }
        return -1;
    }

    private void saveAccounts(ArrayList<Account> list) {
        JSONArray array = new JSONArray();
        for (Account account : list) {
            array.put(toJson(account));
        }
        AccountDb.prefs.edit().putString(KEY_LIST, array.toString()).commit();
    }

    private static JSONObject toJson(Account account) {
        JSONObject json = new JSONObject();
        try {
            // put drops a null value, so null fields are read back as empty strings.
            json.put("access_token", account.accessToken);
            json.put("expires_in", account.expiresIn);
            json.put("suid", account.suid);
            json.put("username", account.username);
            json.put("timestamp", account.timestamp);
            json.put("signStr", account.signStr);
            json.put("targetServerId", account.targetServerId);
            json.put("comeFrom", account.comeFrom);
            json.put("verifyToken", account.verifyToken);
            json.put("autoStr", account.autoStr);
        } catch (JSONException e) {
        }
        return json;
    }
}
