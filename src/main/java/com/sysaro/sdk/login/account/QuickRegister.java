/*
 * Starts one-tap registration. It fills the request parameters from CommonParams and adds the
 * password from the passed CommonParams, RSA-encrypted and Base64-encoded, as temp_account. It
 * then sends a GET through SdkRequester with a primary and a backup URL. QuickRegCallback handles
 * the reply, reading the static context and writing the static username, password and registered
 * fields declared here.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.utils.Base64Utils;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.client.HttpRequest;

public class QuickRegister {

    private static QuickRegister instance = null;
    static Context context;
    protected static String username = "null";
    protected static String password = "null";
    /**
     * Set only by QuickRegCallback when the server says the device was already registered;
     * RegisterCallback tests it first on a 3015 reply.
     */
    protected static Boolean registered = false;

    private QuickRegister() {
    }

    public static QuickRegister getInstance() {
        if (instance == null) {
            synchronized (QuickRegister.class) {
                if (instance == null) {
                    instance = new QuickRegister();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        QuickRegister.context = context;
    }

    /**
     * The parameters and the request use the static context rather than the view's, so setContext
     * must be called first; common contributes only the password.
     */
    public void register(CommonParams common, AccountLoginView view, FrameLayout layout, SdkListener listener) {
        LogUtils.logSdk("快速注册");
        XSDK.isLoginLog = false;
        String apiPath = SdkConstants.randomRegPath;
        String apiUrl = SdkConstants.apiBaseUrl + apiPath;
        // Same path on the default base URL, handed to requestWithBackup as the alternate
        // endpoint.
        String bgpUrl = SdkConstants.apiDefaultUrl + apiPath;
        android.util.Log.e("text", "url=" + apiUrl + "   ,bgpUrl=" + bgpUrl);
        LoginViewManager.getInstance().showText("一键注册中...");
        RequestParams params = new RequestParams();
        CommonParams.getInstance(context).addParams(params);
        String encodePwd = Base64Utils.encode(RsaUtils.rsaEncrypt(common.password, RsaUtils.rsaPublicKey));
        // If encryption yields an empty string, temp_account is left out and the request is still
        // sent.
        if (!TextUtils.isEmpty(encodePwd)) {
            params.addQueryStringParameter("temp_account", encodePwd);
        }

        SdkRequester requester = new SdkRequester();
        requester.requestWithBackup(context, apiUrl, bgpUrl, HttpRequest.HttpMethod.GET, params, new QuickRegCallback(this, view, listener, layout));
    }
}
