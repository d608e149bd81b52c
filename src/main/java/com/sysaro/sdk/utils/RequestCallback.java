package com.sysaro.sdk.utils;

import android.content.Context;

import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.xutils.c.b.c_2;

/**
 * Callback of the primary request. It forwards events to the listener and switches to the backup
 * URL on some errors.
 */
class RequestCallback extends com.sysaro.xutils.c.a.d {
    final SdkRequester requester;

    final LoginCallback listener;
    final Context context;

    final String backupUrl;
    final c_2.a callback;

    final com.sysaro.xutils.c.e responseHandler;

    RequestCallback(final SdkRequester requester, final LoginCallback listener, Context context,
                    final String backupUrl, final c_2.a callback,
                    final com.sysaro.xutils.c.e responseHandler) {
        this.requester = requester;
        this.listener = listener;
        this.context = context;
        this.backupUrl = backupUrl;
        this.callback = callback;
        this.responseHandler = responseHandler;
    }

    @Override
    public void a() {
        super.a();
        if (this.listener != null) {
            this.listener.b(this.h());
            this.listener.a();
        }
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
        if (this.listener != null) {
            this.listener.a(total, current, isUploading);
        }
    }

    /**
     * A null error is dropped without reaching the listener.
     */
    @Override
    public void a(com.sysaro.xutils.b.b error, String msg) {
        if (error != null) {
            int code = error.a();
            // Positive codes go to the listener. Zero or negative codes cause a single resend to
            // backupUrl, whose SimpleCallback reports any further error.
            if (code > 0) {
                if (this.listener != null) {
                    this.listener.a(error, msg);
                }
            } else {
                // 失败后改用备用地址重新请求
                this.requester.sendRequest(this.context, this.backupUrl, this.callback, this.responseHandler, this.listener);
            }
        }
    }

    @Override
    public void a(com.sysaro.xutils.c.f result) {
        if (this.listener != null) {
            this.listener.a(result);
        }
    }

    @Override
    public void e() {
        super.e();
        if (this.listener != null) {
            this.listener.e();
        }
    }
}
