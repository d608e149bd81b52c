package com.sysaro.xutils;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.b.c_2;
import com.sysaro.xutils.c.e;
import com.sysaro.xutils.c.f;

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
public class a_2 {
    /** The shared response cache (caching is off in this stand-in). */
    public static final com.sysaro.xutils.c.a_2 a_4 = new com.sysaro.xutils.c.a_2();

    private int connectTimeout;
    private int readTimeout;
    private HttpRequestRetryHandler retryHandler;

    /** Cache expiry for this client: no cache, nothing to do. */
    public void a(long expiry) {
    }

    /** Connect timeout in ms. */
    public void a(int ms) {
        connectTimeout = ms;
    }

    /** Read (socket) timeout in ms. */
    public void b(int ms) {
        readTimeout = ms;
    }

    /** Retry count. */
    public void c(int n) {
        retryHandler = new com.sysaro.xutils.c.b.d(n);
    }

    public void a(com.sysaro.xutils.c.b.d handler) {
        retryHandler = handler;
    }

    public void a(c_2.a method, String url, com.sysaro.xutils.c.a.d cb) {
        a(method, url, null, cb);
    }

    /**
     * Query parameters (params.a) go into the URL, body parameters (params.b) into a UTF-8 form
     * body. The full URL goes to cb.b(url) first; then, on the main looper, cb.a() and exactly one
     * of cb.a(f) (status below 300) and cb.a(b, msg) (HTTP status error, or code 0 for any other
     * error).
     */
    public void a(final c_2.a method, String url, final e params, final com.sysaro.xutils.c.a.d cb) {
        String fullUrl = url;
        if (params != null && !params.d().isEmpty()) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.d(), "UTF-8");
        }
        cb.b(fullUrl);
        final String requestUrl = fullUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.a();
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
                    if (method == c_2.a.POST) {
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
                        final f body = new f(entity == null ? null : EntityUtils.toString(entity, "UTF-8"));
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.a(body);
                            }
                        };
                    } else {
                        final String reason = response.getStatusLine().getReasonPhrase();
                        final b error = new b(status, reason);
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.a(error, reason);
                            }
                        };
                    }
                } catch (Exception ex) {
                    final b error = new b(ex);
                    final String msg = ex.toString();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            cb.a(error, msg);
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
