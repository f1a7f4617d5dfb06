package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (not served): only its HttpMethod names.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST are listed. xUtils' HttpMethod has more, such as PUT and DELETE.
         */
        GET, POST
    }
}
