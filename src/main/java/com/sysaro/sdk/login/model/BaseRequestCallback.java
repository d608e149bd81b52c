/*
 * A LoginCallback with one untyped slot for the request it belongs to, which the caller sets and
 * reads back.
 */
package com.sysaro.sdk.login.model;

import com.sysaro.sdk.login.callback.LoginCallback;

/**
 * Request callback with a request object.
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
}
