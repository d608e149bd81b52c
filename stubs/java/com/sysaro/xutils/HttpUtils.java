package com.sysaro.xutils;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.HttpCache;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;
import com.sysaro.xutils.http.client.RetryHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the HTTP client of the outside library com.sysaro.xutils, which cannot be had. Only
 * the members the SDK calls. It sends through Apache HttpClient's DefaultHttpClient on a new thread
 * and delivers the callbacks on the main looper. There is no response cache.
 */
public class HttpUtils {
    /** The shared response cache (caching is off in this stand-in). */
    public static final HttpCache sHttpCache = new HttpCache();

    private int connectTimeout;
    private int readTimeout;
    private HttpRequestRetryHandler retryHandler;

    /** Cache expiry for this client: no cache, nothing to do. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    /** Connect timeout in ms. */
    public void configTimeout(int ms) {
        connectTimeout = ms;
    }

    /** Read (socket) timeout in ms. */
    public void configSoTimeout(int ms) {
        readTimeout = ms;
    }

    /** Retry count. */
    public void configRequestRetryCount(int n) {
        retryHandler = new RetryHandler(n);
    }

    public void configRequestRetryHandler(RetryHandler handler) {
        retryHandler = handler;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack cb) {
        send(method, url, null, cb);
    }

    /**
     * Query parameters go into the URL, body parameters into a UTF-8 form body. The full URL goes
     * to cb.setRequestUrl(url) first; then, on the main looper, cb.onStart() and exactly one of
     * cb.onSuccess(response) (status below 300) and cb.onFailure(error, msg) (HTTP status error,
     * or code 0 for any other error).
     */
    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params, final RequestCallBack cb) {
        String fullUrl = url;
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
        }
        cb.setRequestUrl(fullUrl);
        final String requestUrl = fullUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onStart();
                    }
                });
                Runnable result;
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
                    HttpConnectionParams.setSoTimeout(client.getParams(), readTimeout);
                    if (retryHandler != null) {
                        client.setHttpRequestRetryHandler(retryHandler);
                    }
                    HttpUriRequest request;
                    if (method == HttpRequest.HttpMethod.POST) {
                        HttpPost post = new HttpPost(requestUrl);
                        if (params != null && !params.getBodyParams().isEmpty()) {
                            post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
                        }
                        request = post;
                    } else {
                        request = new HttpGet(requestUrl);
                    }
                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    if (status < 300) {
                        final ResponseInfo body = new ResponseInfo(entity == null ? null : EntityUtils.toString(entity, "UTF-8"));
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(body);
                            }
                        };
                    } else {
                        final String reason = response.getStatusLine().getReasonPhrase();
                        final HttpException error = new HttpException(status, reason);
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(error, reason);
                            }
                        };
                    }
                } catch (Exception ex) {
                    final HttpException error = new HttpException(ex);
                    final String msg = ex.toString();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(error, msg);
                        }
                    };
                } finally {
                    client.getConnectionManager().shutdown();
                }
                main.post(result);
            }
        }).start();
    }
}
