package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (not served): the result of a request (a String or the downloaded File).
 */
public final class ResponseInfo<T> {

    /**
     * Only the result and status code are kept. xUtils' ResponseInfo also gives headers and
     * content length.
     */
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
