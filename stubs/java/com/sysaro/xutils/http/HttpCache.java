package com.sysaro.xutils.http;

import com.sysaro.xutils.http.client.HttpRequest;

/**
 * Stand-in for the response cache of the outside library com.sysaro.xutils, which cannot be had.
 * The stand-in caches nothing, so its settings do nothing.
 */
public class HttpCache {
    /** Default expiry. */
    public static void setDefaultExpiryTime(long expiry) {
    }

    /** Cache on/off per method. */
    public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
    }
}
