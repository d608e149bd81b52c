package com.sysaro.xutils.c;

/**
 * Stand-in for the response of the outside library com.sysaro.xutils, which cannot be had:
 * a holds the response body text.
 */
public class f {
    public Object a;

    public f(Object a) {
        this.a = a;
    }
}
