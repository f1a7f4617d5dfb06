/*
 * Builds MultipartRequest uploads from the stored params and URI, sets a cancel tag and retry
 * policy on each, and adds them to the shared queue from RequestManager. The constructors and
 * chained setters choose between an explicit RetryPolicy and a timeout. realSubmit prefers the
 * policy, then the timeout, and otherwise leaves the request's own default. Static helpers cancel
 * by tag or cancel everything in the queue.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.manager.MultipartRequest;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.RequestManager;

public class MutiBaseApi {

	protected MultipartRequestParams mParam;
	protected String mUri;
	protected Object mTag;
	/**
	 * -1 means no timeout was set, which leaves the request's default policy in place.
	 */
	protected int mTimeOut = -1;
	protected RetryPolicy mRetryPolicy = null;

	public MutiBaseApi(MultipartRequestParams param, String uri) {
		mParam = param;
		mUri = uri;
	}

	public MutiBaseApi(MultipartRequestParams param, String uri, int timeout) {
		mParam = param;
		mUri = uri;
		mTimeOut = timeout;
	}

	public MutiBaseApi(MultipartRequestParams param, String uri, RetryPolicy mRetryPolicy) {
		mParam = param;
		mUri = uri;
		this.mRetryPolicy = mRetryPolicy;
	}

	public MutiBaseApi setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public MutiBaseApi setTimeOut(int timeOut) {
		this.mTimeOut = timeOut;
		return this;
	}

	public MutiBaseApi setRetryPolicy(RetryPolicy mRetryPolicy) {
		this.mRetryPolicy = mRetryPolicy;
		return this;
	}

	/**
	 * Used only when the data returned by the server is a string
	 */
	@SuppressWarnings("rawtypes")
	public void submit(Response.Listener listener, Response.ErrorListener errorListener) {
		submit(Request.Method.POST, listener, errorListener, -1);
	}

	@SuppressWarnings("rawtypes")
	public void submit(int post, Response.Listener listener, Response.ErrorListener errorListener, int timeOut) {
		realSubmit(post, mParam, mUri, listener, errorListener, mTag, timeOut);
	}

	/**
	 * Used only when the data returned by the server is a string
	 */
	@SuppressWarnings("rawtypes")
	public void submit(int post, Response.Listener listener, Response.ErrorListener errorListener, Object tag,
			int timeOut) { // tag : cancel tag
		realSubmit(post, mParam, mUri, listener, errorListener, tag, timeOut);
	}

	/**
	 * real submit
	 */
	@SuppressWarnings("rawtypes")
	public void realSubmit(int post, MultipartRequestParams params, String uri, Response.Listener listener,
			Response.ErrorListener errorListener, Object tag, int timeOut) {
		MultipartRequest jreq = new MultipartRequest(post, params, uri, listener, errorListener);

		// mTag ends up holding the tag of the latest request: the given one, or a fresh Object
		// when tag is null. The four-argument submit passes mTag, so a later call there reuses
		// that same object.
		if (tag != null) {
			this.mTag = tag; // custom tag
		} else {
			this.mTag = new Object(); // default tag
		}
		jreq.setTag(this.mTag);

		if (mRetryPolicy != null) {
			jreq.setRetryPolicy(mRetryPolicy);
		} else {
			if (mTimeOut != -1) {
				// With setTimeOut(5000) and no policy, the request gets a 5000 ms initial timeout
				// and at most one retry.
				jreq.setRetryPolicy(new DefaultRetryPolicy(mTimeOut, 1, 1.0F));
			}

		}

		RequestManager.getRequestQueue().add(jreq);
	}

	/**
	 * CANCEL REQUEST ONLY FOR TAG
	 */
	public static void cancleRequest(Object tag) {
		// Cancels only queued requests whose tag is this same object.
		RequestManager.getRequestQueue().cancelAll(tag);
	}

	public static void cancelAllReq() {
		// The filter accepts every request, so this cancels all requests in the shared queue,
		// including ones this class did not create.
		RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
