package com.sysaro.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the request parameters of the outside library com.sysaro.xutils, which cannot be
 * had: addQueryStringParameter() adds a URL query parameter, addBodyParameter() a form-body
 * parameter.
 */
public class RequestParams {
    private final List<NameValuePair> query = new ArrayList<>();
    private final List<NameValuePair> body = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        body.add(new BasicNameValuePair(name, value));
    }

    /** The query parameters, never null. */
    public List<NameValuePair> getQueryStringParams() {
        return query;
    }

    /** The form-body parameters, never null (read by the stand-in client). */
    public List<NameValuePair> getBodyParams() {
        return body;
    }
}
