package com.sysaro.xutils.c;

import com.sysaro.xutils.c.b.c_2;

/**
 * Stand-in for the response cache of the outside library com.sysaro.xutils, which cannot be had.
 * The stand-in caches nothing, so its settings do nothing.
 */
public class a_2 {
    /** Default expiry. */
    public static void a(long expiry) {
    }

    /** Cache on/off per method. */
    public void a(c_2.a method, boolean enabled) {
    }
}
