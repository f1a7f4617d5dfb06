/*
 * Sends a JSON object as the POST body through the shared queue and delivers the parsed JSON reply
 * to the listener. The submit overloads fill in the stored body and URI, no custom headers, and
 * caching on. All of them then reach realSubmit, which builds the request, applies headers, cache
 * flag and tag, and queues it. RequestManager must be initialised first.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.manager.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class JsonObjectApi {

    protected JSONObject mParam;
    protected String mUri;
    /**
     * Has no setter here and is attached unchanged to every request, so it stays null unless
     * assigned elsewhere.
     */
    protected Object mTag;

    public JsonObjectApi(JSONObject param, String uri) {
        mParam = param;
        mUri = uri;
    }

    public void submit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        submit(listener, errorListener, -1);
    }

    public void submit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int cacheHour) {
        submit(mParam, mUri, listener, errorListener, cacheHour);
    }

    public void submit(JSONObject params, String uri, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int cacheHour) {
        submit(null, params, uri, listener, errorListener, cacheHour);
    }

    public void submit(Map<String, String> headers, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, int cacheHour) {
        realSubmit(JsonObjectRequest.Method.POST, headers, mParam, mUri, listener, errorListener, true, cacheHour);
    }

    public void submit(Map<String, String> headers, JSONObject params, String uri, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, int cacheHour) {
        realSubmit(JsonObjectRequest.Method.POST, headers, params, uri, listener, errorListener, true, cacheHour);
    }

    /**
     * The only overload that can turn caching off; shouldCache must be non-null because
     * setShouldCache takes a primitive boolean.
     */
    public void submit(Map<String, String> headers, JSONObject params, String uri, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, Boolean shouldCache, int cacheHour) {
        realSubmit(JsonObjectRequest.Method.POST, headers, params, uri, listener, errorListener, shouldCache, cacheHour);
    }

    /**
     * method is used as given here, while every submit overload passes POST.
     */
    public void realSubmit(int method, Map<String, String> headers, JSONObject params, String uri, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, Boolean shouldCache, int cacheHour) {
        JsonObjectRequest jreq = new JsonObjectRequest(method, uri, params, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null map falls back to the superclass headers; a non-null map replaces them
                // entirely instead of being merged.
                return headers != null ? headers : super.getHeaders();
            }
        };
        jreq.setShouldCache(shouldCache);
        jreq.setTag(mTag);
        RequestManager.getRequestQueue().add(jreq);
    }

}
