/*
 * Runs one HTTP request supplied by an HttpHandler on a background thread and hands the body back
 * on the UI thread. doInBackground takes the connection from getConnection and reads the body only
 * for a 200 response, and onPostExecute passes the text to onResponse. Any other status or any
 * exception delivers an empty string.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class AsyncHTTPTask extends AsyncTask<String, Void, String> {

	private HttpHandler httpHandler;

	@Override
	protected String doInBackground(String... urls) {
		return requestContent(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public AsyncHTTPTask(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	private static String readStream(InputStream errorResponse)
			throws IOException {
		String message = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				errorResponse));
		String line = null;
		while ((line = reader.readLine()) != null) {
			message += line;
		}
		errorResponse.close();
		return message;
	}

	/**
	 * Joins lines with no separators, so line breaks are dropped; on an IOException it returns
	 * whatever was read up to that point.
	 */
	private String readResponse(InputStream responseStream) {
		BufferedReader bufferedReader = null;
		StringBuffer result = new StringBuffer();
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					responseStream));
			String input;
			while ((input = bufferedReader.readLine()) != null) {
				result.append(input);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		return result.toString();
	}

	protected String requestContent(String... urls) {
		String content = "";
		try {
			// The finally block disconnects whatever getConnection returns at that point, whether
			// the request succeeded or not.
			HttpURLConnection connection = this.httpHandler.getConnection();
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				content = readResponse(connection.getInputStream());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (httpHandler.getConnection() != null) {
				httpHandler.getConnection().disconnect();
			}
		}

		return content;
	}

	/**
	 * Runs on the UI thread because onPostExecute calls it.
	 */
	protected void deliverResult(String result) {
		httpHandler.onResponse(result);
	}

}
