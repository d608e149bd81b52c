/*
 * Relays the primary request's start, progress, success and cancel events to a LoginCallback. It
 * keeps the context, backup URL, method and params so that a failed request can be sent again,
 * unchanged, to the backup URL through requester. The same listener goes along with the resend, so
 * it sees a second onStart carrying the backup URL and then the backup request's outcome.
 */
package com.sysaro.sdk.utils;

import android.content.Context;

import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

/**
 * Callback of the primary request. It forwards events to the listener and switches to the backup
 * URL on some errors.
 */
class PrimaryRequestCallback extends RequestCallBack {
    final SdkRequester requester;

    final LoginCallback listener;
    final Context context;

    /**
     * Read only when an error code is zero or below; context, method and params are passed back to
     * sendRequest as they are.
     */
    final String backupUrl;
    final HttpRequest.HttpMethod method;

    final RequestParams params;

    PrimaryRequestCallback(final SdkRequester requester, final LoginCallback listener, Context context,
                    final String backupUrl, final HttpRequest.HttpMethod method,
                    final RequestParams params) {
        this.requester = requester;
        this.listener = listener;
        this.context = context;
        this.backupUrl = backupUrl;
        this.method = method;
        this.params = params;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.listener != null) {
            // The URL is set first, so the listener's onStart reads this request's address.
            this.listener.setRequestUrl(this.getRequestUrl());
            this.listener.onStart();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        if (this.listener != null) {
            this.listener.onLoading(total, current, isUploading);
        }
    }

    /**
     * A null error is dropped without reaching the listener.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        if (error != null) {
            // With a code of 500 the listener gets the error. With 0 or -1 the request is resent,
            // and this callback reports nothing itself.
            int code = error.getExceptionCode();
            // Positive codes go to the listener. Zero or negative codes cause a single resend to
            // backupUrl, whose BackupRequestCallback reports any further error.
            if (code > 0) {
                if (this.listener != null) {
                    this.listener.onFailure(error, msg);
                }
            } else {
                // 失败后改用备用地址重新请求
                this.requester.sendRequest(this.context, this.backupUrl, this.method, this.params, this.listener);
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        if (this.listener != null) {
            this.listener.onSuccess(result);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }
}
