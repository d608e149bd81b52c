package com.sysaro.sdk.login.callback;

import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.f;

/**
 * Base of the SDK's request callbacks: remembers a cancel and offers the request URL and log helpers.
 */
public abstract class LoginCallback extends com.sysaro.xutils.c.a.d {
    private boolean cancelled;

    @Override
    public void e() {
        super.e();
        cancelled = true;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    public String getRequestUrl() {
        return h();
    }

    @Override
    public void a(b error, String msg) {
    }

    @Override
    public void a(f result) {
    }

    protected void logFailure(String tag, b error, String msg) {
        LogUtils.logInfo(tag, "onFailure: " + error.a() + " " + msg);
    }

    protected void logResponse(String tag, f result) {
        LogUtils.logInfo(tag, "onSuccess: " + result.a);
    }
}
