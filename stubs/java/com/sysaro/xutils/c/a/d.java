package com.sysaro.xutils.c.a;

import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.f;

/**
 * Stand-in for the request callback of the outside library com.sysaro.xutils, which cannot be had.
 * a() start, a(long,long,boolean) progress, a(b,String) failure, a(f) success, e() cancelled,
 * b(url)/h() the request URL.
 */
public abstract class d {
    private String url;

    public void a() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public abstract void a(b error, String msg);

    public abstract void a(f result);

    public void e() {
    }

    public String h() {
        return url;
    }

    public void b(String url) {
        this.url = url;
    }
}
