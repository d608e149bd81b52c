/*
 * Forwards the backup request's start, failure and success to the same LoginCallback the primary
 * request used. Progress and cancellation are not overridden here, so the listener hears of
 * neither from the backup request.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;

/**
 * Callback of the backup request. It forwards errors without any fallback, which ends the chain.
 */
class BackupRequestCallback extends RequestCallBack {
    final SdkRequester requester;

    final LoginCallback listener;

    BackupRequestCallback(final SdkRequester requester, final LoginCallback listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.listener != null) {
            // The URL is set before onStart, so the listener's start handler already sees the
            // backup address.
            this.listener.setRequestUrl(this.getRequestUrl());
            this.listener.onStart();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (this.listener != null) {
            this.listener.onFailure(error, msg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        if (this.listener != null) {
            this.listener.onSuccess(result);
        }
    }
}
