/*
 * Holds one process-wide Volley RequestQueue in a static field. init builds it with a disk cache
 * in a volley folder under the app cache directory and a HurlStack-based network, then starts it.
 * getRequestQueue hands that queue to the API classes.
 */
package com.android.volley.toolbox.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Request Queue Manager
 * 
 * {@link RequestQueue}
 * 
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context, String userAgent) {
		// Four network threads unless another size is given.
		init(context, userAgent, 4);
	}

	/**
	 * Each call builds and starts a new queue and replaces the stored one.
	 */
	public static void init(Context context, String userAgent, int THREAD_POOL_SIZE) {
		// Every request of the queue goes out with this user agent.
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack() {
					@Override
					protected HttpURLConnection createConnection(URL url) throws IOException {
						HttpURLConnection connection = super.createConnection(url);
						connection.setRequestProperty("User-Agent", userAgent);
						return connection;
					}
				}), THREAD_POOL_SIZE);
		mRequestQueue.start();
	}

	public static RequestQueue getRequestQueue() {
		// Throws IllegalStateException until init has run.
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

}
