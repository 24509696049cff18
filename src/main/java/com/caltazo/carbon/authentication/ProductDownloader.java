/*
 * Volley request that POSTs a product query for one device UUID to the store endpoint and hands
 * the reply, parsed as a JSON object, to the caller's listener. The constructor fixes the form
 * fields and getParams hands them to Volley for the body. parseNetworkResponse decodes and parses
 * the bytes, and deliverResponse passes a successful result on.
 */
package com.caltazo.carbon.authentication;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDownloader extends Request<JSONObject> {

	private Response.Listener<JSONObject> jsonListener;
	private Map<String, String> paramsMap;

	private static final String QUERY_PRODUCT_URL = "http://store.example/Store/";

	public ProductDownloader(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String uuid) {
		super(Method.POST, QUERY_PRODUCT_URL, errorListener);
		jsonListener = listener;
		paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("State", "QProduct");
		paramsMap.put("format", "json");
		paramsMap.put("UUID", uuid);
		// Calling put on an existing key does not change the map's structure, so replacing nulls
		// while iterating keySet cannot throw ConcurrentModificationException; a null uuid is sent
		// as an empty string.
		for (String key : paramsMap.keySet()) {
			if (paramsMap.get(key) == null) {
				paramsMap.put(key, "");
			}
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		jsonListener.onResponse(response);

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}

	/**
	 * Decodes with the charset named in the response headers; a body that is not a JSON object
	 * becomes a ParseError and reaches errorListener instead of the listener.
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> ret = null;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject result = new JSONObject(jsonString);
			ret = Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ret = Response.error(new ParseError(e));
		} catch (JSONException je) {
			ret = Response.error(new ParseError(je));
		}
		return ret;
	}

}
