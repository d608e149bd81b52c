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

public class QuickRegister {

    private static QuickRegister instance = null;
    static Context context;
    protected static String username = "null";
    protected static String password = "null";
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

    public void register(CommonParams common, AccountLoginView view, FrameLayout layout, SdkListener listener) {
        LogUtils.logSdk("快速注册");
        XSDK.isLoginLog = false;
        String apiPath = SdkConstants.randomRegPath;
        String apiUrl = SdkConstants.apiBaseUrl + apiPath;
        String s = SdkConstants.apiDefaultUrl + apiPath;
        android.util.Log.e("text", "url=" + apiUrl + "   ,bgpUrl=" + s);
        LoginViewManager.getInstance().showText("一键注册中...");
        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        CommonParams.getInstance(context).addParams(params);
        String encodePwd = Base64Utils.encode(RsaUtils.rsaEncrypt(common.password, RsaUtils.appId));
        if (!TextUtils.isEmpty(encodePwd)) {
            params.a("temp_account", encodePwd);
        }

        SdkRequester requester = new SdkRequester();
        requester.requestWithBackup(context, apiUrl, s, com.sysaro.xutils.c.b.c_2.a.GET, params, new QuickRegCallback(this, view, listener, layout));
    }
}
