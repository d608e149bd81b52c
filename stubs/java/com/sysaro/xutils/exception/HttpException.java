package com.sysaro.xutils.exception;

/**
 * Stand-in for the HTTP exception of the outside library com.sysaro.xutils, which cannot be had.
 * The code is the HTTP status, or 0 for an I/O or other error (message = exception.toString()).
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
        this.code = 0;
    }

    public int getExceptionCode() {
        return code;
    }
}
