/*
 * Routes a raw response body to a callback. A body with error_code goes to onFailure with that
 * code converted to int and the error text. Any other JSON body goes whole to onSuccess. Invalid
 * JSON or a missing error field yields onFailure(-4, message). parse always returns false.
 */
package com.calsalio.account.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaJsonParse implements IJsonCodeParse {
	private static final String ERROR_CODE = "error_code";
	private static final String ERROR = "error";
	@Override
	public boolean parse(ICallback callback, String response, int requestId)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			if (json.has(ERROR_CODE))
			{
				String errorCode = json.getString(ERROR_CODE);
				String error = json.getString(ERROR);
				callback.onFailure(Integer.valueOf(errorCode), error, requestId);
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
