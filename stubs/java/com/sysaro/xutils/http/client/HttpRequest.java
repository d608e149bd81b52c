package com.sysaro.xutils.http.client;

/**
 * Stand-in for the request class of the outside library com.sysaro.xutils, which cannot be had:
 * only its nested HTTP method enum.
 */
public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
