package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.xutils.a_2;
import com.sysaro.xutils.c.b.c_2;

import java.io.IOException;

import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

public class SdkRequester {
    private static final String logTag = SdkRequester.class.getSimpleName();


    /**
     * Timeouts for the primary request through requestWithBackup: a 5 s connect, a 10 s read and
     * one retry.
     */
    private static int connectTimeout = 5 * 1000;
    private static int readTimeout = 10 * 1000;
    private static int retryCount = 1;

    /**
     * Timeouts for the backup request through sendRequest: 10 s each and no retries.
     */
    private static int apiConnectTimeout = 10 * 1000;
    private static int apiReadTimeout = 10 * 1000;
    private static int apiRetryCount = 0;

    private String lastApiPart = "";

    /**
     * Sends one request with SimpleCallback. Its errors go straight to the listener, so the backup
     * address is tried at most once.
     */
    final void sendRequest(final Context context, final String url,
                           final c_2.a callback,
                           final com.sysaro.xutils.c.e responseHandler,
                           final LoginCallback listener) {
        a_2 builder = new a_2();
        builder.a(100L);
        builder.b(SdkRequester.apiReadTimeout);
        builder.a(SdkRequester.apiConnectTimeout);
        builder.a(new RetryHandler(SdkRequester.apiRetryCount));
        builder.a(callback, url,
                responseHandler, new SimpleCallback(this, listener));
    }

    /**
     * Empty apiPart, null listener or null responseHandler only log; the listener is never called.
     */
    public void requestApi(final Context context, final String apiPart, final c_2.a callback,
                           final com.sysaro.xutils.c.e responseHandler,
                           final LoginCallback listener) {
        if (TextUtils.isEmpty(apiPart)) {
            LogUtils.logError(SdkRequester.logTag, "Please check your api, is it valid?");
            return;
        }

        // lastApiPart is set before the null checks, so it changes even when no request is sent.
        lastApiPart = apiPart;

        if (listener != null && responseHandler != null) {
            String url = SdkConstants.apiBaseUrl + apiPart;
            // Same path on the backup base, used if the primary request fails with a non-positive
            // error code.
            String bgpUrl =SdkConstants.apiDefaultUrl + apiPart;
            CommonParams commonParams = CommonParams.getInstance(context);
            // Common parameters are added before sending so both the primary and the backup
            // request carry them.
            commonParams.addParams(responseHandler);
            this.requestWithBackup(context, url,
                    bgpUrl, callback, responseHandler,
                    listener);
        } else {
            LogUtils.logError(SdkRequester.logTag, "Please check your callback or params, are they null?");
        }
    }

    public void requestWithBackup(final Context context, final String url, final String bgpUrl, final c_2.a callback,
                                  final com.sysaro.xutils.c.e responseHandler,
                                  final LoginCallback listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bgpUrl)) {
            EdLog.logError("Please check your url or bgpUrl, are they valid?", true);
            return;
        }

        if (listener != null && responseHandler != null) {
            a_2 builder = new a_2();
            builder.a(100L);
            builder.b(SdkRequester.readTimeout);
            builder.a(SdkRequester.connectTimeout);
            builder.a(new RetryHandler(SdkRequester.retryCount));
            builder.a(callback, url,
                    responseHandler, new RequestCallback(this, listener, context,
                            bgpUrl, callback, responseHandler));
        } else {
            EdLog.logError("Please check your callback or params, are they null?", true);
        }
    }

    /**
     * Refuses retries for DefaultedHttpContext and otherwise leaves the decision to the configured
     * retry count.
     */
    private static class RetryHandler extends com.sysaro.xutils.c.b.d {
        public RetryHandler(int retryCount) {
            super(retryCount);
        }

        @Override
        public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
            try {
                if ((context != null) && (context instanceof DefaultedHttpContext)) {
                    LogUtils.logError(SdkRequester.logTag, "From inner, do not retry!!!");

                    return false;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return super.retryRequest(exception, executionCount, context);
        }
    }
}
