package com.sysaro.sdk.utils;

import com.sysaro.sdk.login.callback.LoginCallback;

/**
 * Callback of the backup request. It forwards errors without any fallback, which ends the chain.
 */
class SimpleCallback extends com.sysaro.xutils.c.a.d {
    final SdkRequester requester;

    final LoginCallback listener;

    SimpleCallback(final SdkRequester requester, final LoginCallback listener) {
        this.requester = requester;
        this.listener = listener;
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
    public void a(com.sysaro.xutils.b.b error, String msg) {
        if (this.listener != null) {
            this.listener.a(error, msg);
        }
    }

    @Override
    public void a(com.sysaro.xutils.c.f result) {
        if (this.listener != null) {
            this.listener.a(result);
        }
    }
}
