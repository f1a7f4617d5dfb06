/*
 * Sends a Volley string request whose body is the multipart entity built from a
 * MultipartRequestParams object. getBody serializes that entity once and caches the bytes.
 * getBodyContentType reads the type from the entity that getBody stored, so it only reflects the
 * params after getBody has run.
 */
package com.android.volley.toolbox.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class MultipartRequest extends StringRequest {

	private HttpEntity httpEntity = null;

	/**
	 * Set on the first getBody call and reused afterwards, so params changed later are not sent.
	 */
	private byte[] body = null;

	private MultipartRequestParams params = null;

	public MultipartRequest(int method, MultipartRequestParams params, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {

		if (body != null) {
			return body;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		if (params != null) {
			httpEntity = params.getEntity();

			try {
				httpEntity.writeTo(bos);
			} catch (IOException e) {
				// The failure is only printed; bytes written before it still become the cached
				// body.
				e.printStackTrace();
			}

		}
		
		body = bos.toByteArray();
		return body;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();

		// A null or empty map is replaced by a new mutable HashMap, since Collections.emptyMap
		// rejects puts.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}

		return headers;
	}

	@Override
	public String getBodyContentType() {
		// no entity is built when there are no params
		if (httpEntity == null) {
			return super.getBodyContentType();
		}
		return httpEntity.getContentType().getValue();
	}
}
