/*
 * Adapts the HTTP library's RequestCallBack with empty success and failure handlers, so a subclass
 * overrides only what it needs and its super calls do nothing. A cancel is recorded in a flag that
 * isCanceled reports. The log helpers write through LogUtils.logInfo under the caller's tag.
 */
package com.sysaro.sdk.login.callback;

import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;

/**
 * Base of the SDK's request callbacks: remembers a cancel and offers log helpers.
 */
public abstract class LoginCallback extends RequestCallBack {
    private boolean cancelled;

    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo response) {
    }

    protected void logFailure(String tag, HttpException error, String msg) {
        LogUtils.logInfo(tag, "onFailure: " + error.getExceptionCode() + " " + msg);
    }

    protected void logResponse(String tag, ResponseInfo response) {
        LogUtils.logInfo(tag, "onSuccess: " + response.result);
    }
}
