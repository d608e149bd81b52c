package com.sysaro.xutils.http.callback;

import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

/**
 * Stand-in for the request callback of the outside library com.sysaro.xutils, which cannot be had.
 * onStart, onLoading (progress), onFailure, onSuccess, onCancelled, and the request URL.
 */
public abstract class RequestCallBack {
    private String url;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onSuccess(ResponseInfo result);

    public void onCancelled() {
    }

    public String getRequestUrl() {
        return url;
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }
}
