/*
 * Posts a lifecycle code, with the common parameters, to the log URL, and passes the reply to an
 * UploadLogCallback tagged "lifecycle". The code is sent as its decimal text, so 3 becomes "3".
 */
package com.sysaro.sdk.report;

import android.content.Context;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生命周期上报到日志链接 dcsUrl：1 登录，2 onResume，3 onStop，4 release。
 */
public class LifecycleReporter {

    public static void report(Context context, int code) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lifecycle", code + ""));
        HttpUtils.addCommonParams(params, true);
        HttpUtils.postAsync(context, SdkConstants.dcsUrl, params, new UploadLogCallback("lifecycle"));
    }
}
