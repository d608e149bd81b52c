package com.sysaro.xutils.b;

/**
 * Stand-in for the HTTP exception of the outside library com.sysaro.xutils, which cannot be had.
 * The code is the HTTP status, or 0 for an I/O or other error (message = exception.toString()).
 */
public class b extends Exception {
    private final int code;

    public b(int code, String message) {
        super(message);
        this.code = code;
    }

    public b(Throwable cause) {
        super(cause.toString(), cause);
        this.code = 0;
    }

    public int a() {
        return code;
    }
}
