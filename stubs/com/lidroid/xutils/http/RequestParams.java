package com.lidroid.xutils.http;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's RequestParams (not served): headers and body parameters (text, file or stream) of a request.
 */
public class RequestParams {

    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** name, value (String, File or InputStream[, file name]) in order */
    public final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    /** A stream part, read to its end when sent; length -1 when unknown. */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
        bodyParams.add(new Object[]{name, stream, fileName});
    }
}
