package com.sysaro.xutils.http.client;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Stand-in for the retry handler of the outside library com.sysaro.xutils, which cannot be had:
 * Apache's handler with the given retry count.
 */
public class RetryHandler extends DefaultHttpRequestRetryHandler {
    public RetryHandler(int retryCount) {
        super(retryCount, false);
    }
}
