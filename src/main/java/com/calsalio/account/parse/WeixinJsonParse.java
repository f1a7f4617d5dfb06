/*
 * Routes a response body to a callback. Any body with errcode goes to onFailure with that code and
 * errmsg, whatever the code's value, even 0. Other JSON goes whole to onSuccess. Invalid JSON or a
 * missing errmsg yields onFailure(-4, message). parse always returns false.
 */
package com.calsalio.account.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinJsonParse implements IJsonCodeParse {

	private static final String ERROR_CODE = "errcode";
	private static final String ERROR_MSG = "errmsg";
	@Override
	public boolean parse(ICallback callback, String response, int requestId)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			if (json.has(ERROR_CODE))
			{
				int errorCode = json.getInt(ERROR_CODE);
				String msg = json.getString(ERROR_MSG);
				callback.onFailure(errorCode, msg, requestId);
			}
			else
			{
				callback.onSuccess(response, requestId);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callback.onFailure(-4, e.getMessage(), requestId);
		}
		return false;
	}
}
