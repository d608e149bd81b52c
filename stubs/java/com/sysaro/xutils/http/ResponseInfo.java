package com.sysaro.xutils.http;

/**
 * Stand-in for the response of the outside library com.sysaro.xutils, which cannot be had:
 * result holds the response body text.
 */
public class ResponseInfo {
    public Object result;

    public ResponseInfo(Object result) {
        this.result = result;
    }
}
