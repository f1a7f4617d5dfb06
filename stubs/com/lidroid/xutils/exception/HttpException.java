package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (not served): a failed request, with the HTTP status code when there was one.
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
