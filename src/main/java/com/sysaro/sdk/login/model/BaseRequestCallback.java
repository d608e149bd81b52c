package com.sysaro.sdk.login.model;

import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.f;

/**
 * Request callback with a request object and onStart/onFailure/onSuccess in place of the raw names.
 */
public class BaseRequestCallback extends LoginCallback {
    private Object request;

    public BaseRequestCallback() {
    }

    public void setRequest(Object request) {
        this.request = request;
    }

    public Object getRequest() {
        return request;
    }

    public void onStart() {
    }

    public void onFailure(b error, String msg) {
    }

    public void onSuccess(f result) {
    }

    @Override
    public void a() {
        super.a();
        onStart();
    }

    @Override
    public void a(b error, String msg) {
        onFailure(error, msg);
    }

    @Override
    public void a(f result) {
        onSuccess(result);
    }
}
