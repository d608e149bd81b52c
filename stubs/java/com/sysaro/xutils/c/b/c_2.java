package com.sysaro.xutils.c.b;

/**
 * Stand-in for the request class of the outside library com.sysaro.xutils, which cannot be had:
 * only its nested HTTP method enum.
 */
public class c_2 {
    public enum a { GET, POST }
}
