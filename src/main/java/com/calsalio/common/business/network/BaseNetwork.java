/*
 * A request is configured through setters, then send runs execute. execute builds the final URL
 * and retry policy and submits through StringApi, with onResponse and onError as the listeners.
 * onResponse expects a JSON envelope with an integer code: it treats 0 as success and hands data
 * to the callback as a string. Every failure path ends in onFailure, which subclasses override to
 * step in on errors. Setting an IJsonCodeParse replaces this envelope parsing entirely.
 */
package com.calsalio.common.business.network;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.manager.api.StringApi;
import com.calsalio.common.callback.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求对象:通过Volley发送请求,解析服务器返回的{code, data, msg}
 */
public class BaseNetwork implements IBaseNetwork {

    /** 网络异常(无响应) */
    public static final int CODE_NETWORK_ERROR = -1;
    /** 返回的数据无法解析 */
    public static final int CODE_PARSE_ERROR = -4;

    protected String url;
    /**
     * A TreeMap keeps the keys sorted, so GET query strings list parameters alphabetically.
     */
    protected Map<String, String> params = new TreeMap<String, String>();
    protected Map<String, String> headers = new HashMap<String, String>();
    protected Object tag;
    /**
     * The value -1 marks timeout and retryCount as unset.
     */
    protected int timeout = -1;
    protected int retryCount = -1;
    protected int method = Request.Method.DEPRECATED_GET_OR_POST;
    protected boolean shouldCache;
    protected int maxCacheAge;
    protected RetryPolicy retryPolicy;
    protected ICallback callback;
    protected IJsonCodeParse parser;
    /** 回调中的请求id */
    protected int id;

    @Override
    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setRetryCount(int retry) {
        retryCount = retry;
    }

    @Override
    public void resetParams() {
        // Replaces any custom policy with Volley's default one; url and params are left alone.
        retryPolicy = new DefaultRetryPolicy();
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUrlParams(TreeMap<String, String> params) {
        setParams(params);
    }

    @Override
    public void setParams(Map<String, String> params) {
        // Copies into a new TreeMap, so later changes to the caller's map do not reach this
        // request, and null gives an empty map.
        this.params = params == null ? new TreeMap<String, String>() : new TreeMap<String, String>(params);
    }

    @Override
    public void setMaxCacheAge(int expire) {
        maxCacheAge = expire;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void setJsonParser(IJsonCodeParse parser) {
        this.parser = parser;
    }

    @Override
    public void setRetryPolicy(RetryPolicy policy) {
        retryPolicy = policy;
    }

    @Override
    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public void send() {
        execute();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public ICallback getCallback() {
        return callback;
    }

    protected void execute() {
        String fullUrl = url;
        // Only GET puts params into the URL. For example, GET with {a=1, b=2} on ".../x" becomes
        // ".../x?a=1&b=2", with values encoded by Uri.Builder. Other methods pass params to
        // StringApi as they are.
        if (method == Request.Method.GET && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            fullUrl = builder.build().toString();
        }
        // An explicit policy always wins. Otherwise a policy is built only when retryCount is
        // positive: timeout -1 with retryCount 2 gives DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 2,
        // 1f). With no policy and retryCount 0 or unset, null is passed on.
        RetryPolicy policy = retryPolicy == null && retryCount > 0
                ? new DefaultRetryPolicy(timeout > 0 ? timeout : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retryCount, 1f) : retryPolicy;
        new StringApi(params, fullUrl).setTimeOut(timeout).setRetryPolicy(policy)
                .submit(method, headers, this::onResponse, this::onError, shouldCache, tag, timeout);
    }

    /** 解析服务器返回:code为0时把data(json串)交给onSuccess,否则onFailure */
    protected void onResponse(String response) {
        if (parser != null) {
            // The custom parser gets the raw response and makes the callbacks itself. This class's
            // onFailure is not reached, so a subclass's token handling does not run either.
            parser.parse(callback, response, id);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-integer code throws JSONException, which is reported as
            // CODE_PARSE_ERROR with the exception message.
            int code = json.getInt("code");
            if (code != 0) {
                onFailure(code, json.optString("msg"));
            } else if (callback != null) {
                Object data = json.opt("data");
                // Missing or JSON-null data gives null. An object or array is passed as its JSON
                // text, so {"code":0,"data":{"a":1}} delivers "{\"a\":1}".
                callback.onSuccess(data == null || data == JSONObject.NULL ? null : data.toString(), id);
            }
        } catch (JSONException e) {
            onFailure(CODE_PARSE_ERROR, e.getMessage());
        }
    }

    protected void onError(VolleyError error) {
        // An HTTP status such as 500 becomes the code. With no response at all, as on a timeout or
        // no connection, the code is CODE_NETWORK_ERROR.
        onFailure(error.networkResponse != null ? error.networkResponse.statusCode : CODE_NETWORK_ERROR, "网络异常,请检查网络");
    }

    protected void onFailure(int code, String msg) {
        // With no callback set, failures are dropped.
        if (callback != null) {
            callback.onFailure(code, msg, id);
        }
    }
}
