/*
 * Sends form-style string requests through the shared queue and passes the raw response string to
 * the listener. The stored params map is returned from getParams, and optional headers replace the
 * defaults. Each submit overload fills one more default (POST, no custom headers, caching off, no
 * tag, -1 as timeout) until realSubmit builds the request, tags it, picks a retry policy and
 * queues it. Settings from the constructors and chained setters are read only in realSubmit, so a
 * change affects only requests submitted after it.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.manager.RequestManager;

import java.util.Map;

public class StringApi {

    protected Map<String, String> mParam;
    protected String mUri;
    protected Object mTag;
    /**
     * -1 marks no stored timeout; it is only consulted when the per-call timeOut is also -1.
     */
    protected int mTimeOut = -1;
    protected RetryPolicy mRetryPolicy = null;

    public StringApi(Map<String, String> param, String uri) {
        mParam = param;
        mUri = uri;
    }

    public StringApi(Map<String, String> param, String uri, int timeout) {
        mParam = param;
        mUri = uri;
        mTimeOut = timeout;
    }

    public StringApi(Map<String, String> param, String uri, RetryPolicy mRetryPolicy) {
        mParam = param;
        mUri = uri;
        this.mRetryPolicy = mRetryPolicy;
    }

    public StringApi setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public StringApi setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
        return this;
    }

    public StringApi setRetryPolicy(RetryPolicy mRetryPolicy) {
        this.mRetryPolicy = mRetryPolicy;
        return this;
    }

    /**
     * Used only when the data returned by the server is a string
     */
    public void submit(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        submit(listener, errorListener, -1);
    }

    public void submit(Response.Listener<String> listener, Response.ErrorListener errorListener, int timeOut) {
        submit(null, listener, errorListener, timeOut);
    }

    public void submit(Map<String, String> header, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeOut) {
        submit(Request.Method.POST, header, listener, errorListener, timeOut);
    }

    public void submit(int post, Map<String, String> header, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeOut) {
        // Caching stays off unless an overload taking shouldCache is called with true.
        submit(post, header, listener, errorListener, false, timeOut);
    }

    public void submit(int post, Map<String, String> header, Response.Listener<String> listener, Response.ErrorListener errorListener, Boolean shouldCache, int timeOut) {
        submit(post, header, listener, errorListener, shouldCache, null, timeOut);
    }

    public void submit(int post, Map<String, String> header, Response.Listener<String> listener, Response.ErrorListener errorListener, Boolean shouldCache, Object tag, int timeOut) {
        realSubmit(post, header, mParam, mUri, listener, errorListener, shouldCache, tag, timeOut);
    }

    /**
     * real submit
     */
    public void realSubmit(int post, Map<String, String> header, Map<String, String> params,
                           String uri, Response.Listener<String> listener, Response.ErrorListener errorListener,
                           Boolean shouldCache, Object tag, int timeOut) {
        // timeOut, when not -1, is used for the retry policy below ahead of mTimeOut.
        StringRequest jreq = new StringRequest(post, uri, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header != null ? header : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the request body; a null or empty map sends no body.
                return params;
            }
        };
        // shouldCache is unboxed here, so it must be non-null.
        jreq.setShouldCache(shouldCache);
        jreq.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0F));

        // mTag ends up holding the latest request's tag: the given one, or a fresh Object when tag
        // is null, which replaces any value from setTag.
        if (tag != null) {
            this.mTag = tag;
        } else {
            this.mTag = new Object();
        }
        jreq.setTag(this.mTag); // add tag, if with cancellable function

        // An explicit policy wins, then timeOut, then mTimeOut with one retry; otherwise the
        // default policy is set here.
        if (mRetryPolicy != null) {
            jreq.setRetryPolicy(mRetryPolicy);
        } else if (timeOut != -1) {
            // For example, submit(listener, errorListener, 3000) with no stored policy yields a
            // 3000 ms timeout and one retry, even if the constructor stored another timeout.
            jreq.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0F));
        } else if (mTimeOut != -1) {
            jreq.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, 1, 1.0F));
        } else {
            // Volley's own default timeout and retry count apply when no timeout was given
            // anywhere.
            jreq.setRetryPolicy(new DefaultRetryPolicy());
        }
        RequestManager.getRequestQueue().add(jreq);
    }

    /**
     * CANCEL REQUEST ONLY FOR TAG
     */
    public static void cancleRequest(Object tag) {
        // Matches requests by tag identity, so it needs the exact object set on the request.
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    public static void cancelAllReq() {
        // Cancels every request in the shared queue, whichever class queued it.
        RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

}
