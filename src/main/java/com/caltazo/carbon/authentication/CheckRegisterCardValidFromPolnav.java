/*
 * Volley POST that sends user_data, sc_id and sum as form parameters and turns the plain-text body
 * into an Integer for the listener. The constructor fixes the parameters; Volley then calls
 * getParams to encode them, parseNetworkResponse off the main thread, and deliverResponse on its
 * delivery thread.
 */
package com.caltazo.carbon.authentication;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltazo.carbon.common.Globals;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the card service whether a registration card is valid. The reply is a status number:
 * 1 means valid, negative numbers are error codes.
 */
public class CheckRegisterCardValidFromPolnav extends Request<Integer> {

	private Response.Listener<Integer> statusListener;
	private Map<String, String> paramsMap;

	public CheckRegisterCardValidFromPolnav(Response.Listener<Integer> listener,
			Response.ErrorListener errorListener, String uuid, String scid,
			String check_sum) {
		super(Method.POST, Globals.CHECK_SCID_FROM_POLNAV_URL, errorListener);
		statusListener = listener;
		// LinkedHashMap keeps the fields in insertion order in the body.
		paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("user_data", uuid);
		paramsMap.put("sc_id", scid);
		paramsMap.put("sum", check_sum);
		// Null arguments become empty strings, since URL-encoding a null value fails; replacing
		// the value of an existing key is not a structural change, so the iteration is not
		// disturbed.
		for (String key : paramsMap.keySet()) {
			if (paramsMap.get(key) == null) {
				paramsMap.put(key, "");
			}
		}
	}

	@Override
	protected void deliverResponse(Integer response) {
		statusListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}

	@Override
	protected Response<Integer> parseNetworkResponse(
			NetworkResponse response) {
		Response<Integer> ret = null;
		try {
			String statusString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// A body such as " 1\n" trims to 1; non-numeric text throws NumberFormatException,
			// becomes a ParseError, and the error listener fires instead.
			ret = Response.success(Integer.valueOf(statusString.trim()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ret = Response.error(new ParseError(e));
		} catch (Exception e) {
			ret = Response.error(new ParseError(e));
		}
		return ret;
	}

}
