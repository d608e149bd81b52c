/*
 * Checks for a new game version through a lazily created singleton. It posts the common parameters
 * to the version endpoint, turns the reply's result object into a Bundle of strings, and reports
 * to the game's SdkListener. Without a network, the failure is reported at once on the calling
 * thread. Every server reply is reported through deliver on the UI thread.
 */
package com.sysaro.sdk.update;

import android.app.Activity;
import android.os.Bundle;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.NetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 检查更新：服务器按公共参数里的版本判断，新版本的数据原样交给游戏。
 */
public class UpdateManager {
    private static UpdateManager instance = null;

    private UpdateManager() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(final Activity activity, final SdkListener listener) {
        if (!NetUtils.isNetworkAvailable(activity)) {
            listener.onFailure(XSDK.UPDATE_NET_ERROR, "网络无连接");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        HttpUtils.addCommonParams(params, true);
        HttpUtils.postAsync(activity, SdkConstants.apiBaseUrl + SdkConstants.versionInfoPath, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing or empty result object means the server has nothing newer, which the
                // game hears as a failure with UPDATE_NO_NEW_VERSION.
                JSONObject result = data.optJSONObject("result");
                if (result == null || result.length() == 0) {
                    deliver(activity, listener, null, XSDK.UPDATE_NO_NEW_VERSION, "已是最新版本");
                    return;
                }
                Bundle bundle = new Bundle();
                Iterator<String> keys = result.keys();
                while (keys.hasNext()) {
                    // Every value is copied as a string, so {"version":"99.0"} becomes a Bundle
                    // whose getString("version") is "99.0"; numeric values arrive as their text.
                    String key = keys.next();
                    bundle.putString(key, result.optString(key));
                }
                deliver(activity, listener, bundle, 0, null);
            }

            @Override
            public void onError(String code, String msg) {
                // The server's code is dropped; the game gets UPDATE_CHECK_VERSION_FAILURE
                // together with the server's message.
                deliver(activity, listener, null, XSDK.UPDATE_CHECK_VERSION_FAILURE, msg);
            }
        });
    }

    /**
     * A non-null bundle means success, and code and msg are then ignored; a null bundle means
     * failure with code and msg. Posting through runOnUiThread puts the game's callbacks on the
     * main thread.
     */
    private static void deliver(Activity activity, final SdkListener listener, final Bundle bundle, final int code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bundle != null) {
                    listener.onSuccess(bundle);
                } else {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
