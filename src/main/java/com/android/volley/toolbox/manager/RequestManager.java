package com.android.volley.toolbox.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Request Queue Manager
 * 
 * {@link RequestQueue}
 * 
 */
public class RequestManager {

	/**
	 * Shared by every API class; init must run before any submit or getRequestQueue throws.
	 */
	private static RequestQueue mRequestQueue;

	public static void init(Context context, String userAgent) {
		init(context, userAgent, 4);
	}

	/**
	 * Calling init again replaces the queue, and requests already added stay on the old one.
	 */
	public static void init(Context context, String userAgent, int THREAD_POOL_SIZE) {
		mRequestQueue = Volley.newRequestQueue(context, userAgent, THREAD_POOL_SIZE);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

}
