/*
 * Sends SDK API requests through the com.sysaro.xutils HTTP client, with a primary and a backup
 * address. requestApi builds both URLs from the api path, adds CommonParams, and calls
 * requestWithBackup. requestWithBackup sends to the primary with the shorter connect timeout and
 * one retry, and it hands PrimaryRequestCallback the backup URL. sendRequest sends with
 * BackupRequestCallback using the api settings. RetryHandler refuses retries for a
 * DefaultedHttpContext.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

public class SdkRequester {
    private static final String logTag = SdkRequester.class.getSimpleName();


    /**
     * Settings for requestWithBackup: connect timeout 5000, read timeout 10000, one retry.
     */
    private static int connectTimeout = 5 * 1000;
    private static int readTimeout = 10 * 1000;
    private static int retryCount = 1;

    /**
     * Settings for sendRequest: both timeouts 10000 and no retries.
     */
    private static int apiConnectTimeout = 10 * 1000;
    private static int apiReadTimeout = 10 * 1000;
    private static int apiRetryCount = 0;

    private String lastApiPart = "";

    /**
     * Sends one request with BackupRequestCallback. Its errors go straight to the listener, so the backup
     * address is tried at most once.
     */
    final void sendRequest(final Context context, final String url,
                           final HttpRequest.HttpMethod method,
                           final RequestParams params,
                           final LoginCallback listener) {
        // Uses a fresh client for each call, so the settings applied here never mix with
        // requestWithBackup's.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100L);
        http.configSoTimeout(SdkRequester.apiReadTimeout);
        http.configTimeout(SdkRequester.apiConnectTimeout);
        http.configRequestRetryHandler(new RetryHandler(SdkRequester.apiRetryCount));
        http.send(method, url,
                params, new BackupRequestCallback(this, listener));
    }

    /**
     * Empty apiPart, null listener or null params only log; the listener is never called.
     */
    public void requestApi(final Context context, final String apiPart, final HttpRequest.HttpMethod method,
                           final RequestParams params,
                           final LoginCallback listener) {
        if (TextUtils.isEmpty(apiPart)) {
            LogUtils.logError(SdkRequester.logTag, "Please check your api, is it valid?");
            return;
        }

        // lastApiPart is set before the null checks, so it changes even when no request is sent.
        lastApiPart = apiPart;

        if (listener != null && params != null) {
            // Both addresses are the base string followed directly by apiPart, so any slash
            // between them must come from one side or the other.
            String url = SdkConstants.apiBaseUrl + apiPart;
            String bgpUrl =SdkConstants.apiDefaultUrl + apiPart;
            CommonParams commonParams = CommonParams.getInstance(context);
            // addParams writes the common fields into the caller's params object before it is
            // sent.
            commonParams.addParams(params);
            this.requestWithBackup(context, url,
                    bgpUrl, method, params,
                    listener);
        } else {
            LogUtils.logError(SdkRequester.logTag, "Please check your callback or params, are they null?");
        }
    }

    public void requestWithBackup(final Context context, final String url, final String bgpUrl, final HttpRequest.HttpMethod method,
                                  final RequestParams params,
                                  final LoginCallback listener) {
        // As in requestApi, invalid input only logs, and the listener is never called.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bgpUrl)) {
            EdLog.logError("Please check your url or bgpUrl, are they valid?", true);
            return;
        }

        if (listener != null && params != null) {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(100L);
            http.configSoTimeout(SdkRequester.readTimeout);
            http.configTimeout(SdkRequester.connectTimeout);
            http.configRequestRetryHandler(new RetryHandler(SdkRequester.retryCount));
            // PrimaryRequestCallback receives the backup URL, method and params, so the same
            // params can be sent again to the other address.
            http.send(method, url,
                    params, new PrimaryRequestCallback(this, listener, context,
                            bgpUrl, method, params));
        } else {
            EdLog.logError("Please check your callback or params, are they null?", true);
        }
    }

    private static class RetryHandler extends com.sysaro.xutils.http.client.RetryHandler {
        public RetryHandler(int retryCount) {
            super(retryCount);
        }

        @Override
        public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
            try {
                // A DefaultedHttpContext is never retried. Other contexts fall through to the base
                // handler and its configured count.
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
