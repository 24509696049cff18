/*
 * Builds a Volley POST request that sends one form field, "uuid", to a fixed query endpoint and
 * returns the reply parsed as a JSONObject. The constructor fills the parameter map, and Volley
 * reads it through getParams when it encodes the body. Volley then runs parseNetworkResponse and
 * passes a successful result to deliverResponse, which forwards it to the caller's listener. Parse
 * failures go to the error listener instead.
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

public class QueryProductFromPolnav extends Request<JSONObject>{
	private static final String QUERY_PRODUCT_FROM_POLNAV_URL="http://key.productkey.example/WEBAPI/HT_APP?op=query_product";
	private Map<String, String> paramsMap;
	private Response.Listener<JSONObject> jsonListener;
	public QueryProductFromPolnav(Response.Listener<JSONObject> jsonListner, Response.ErrorListener errListener, String uuid){
		super(Method.POST, QUERY_PRODUCT_FROM_POLNAV_URL, errListener);
		this.jsonListener=jsonListner;
		paramsMap=new LinkedHashMap<String, String>();
		paramsMap.put("uuid",uuid);
        // Fixing the null values to prevent potential problems
        for (String key: paramsMap.keySet()) {
        	// A null uuid is sent as an empty string, so every parameter has a value when the body
        	// is encoded. Replacing the value of an existing key during keySet iteration is not a
        	// structural change, so it does not throw ConcurrentModificationException.
        	if (paramsMap.get(key) == null)
        		paramsMap.put(key, "");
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
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> parsedAsJSON;
		try {
			// The charset comes from the Content-Type header, and Volley's parser falls back to
			// ISO-8859-1 when none is given.
			String jsonStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject json;

				json = new JSONObject(jsonStr);
			
			// The cache entry is built from the response headers, so Volley's caching follows what
			// the server sent.
			parsedAsJSON = Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsedAsJSON = Response.error(new ParseError(e));
		} catch (JSONException je) {
			// A body that is not a JSON object, such as plain text or a top-level JSON array, ends
			// up here and reaches the error listener as a ParseError.
			parsedAsJSON = Response.error(new ParseError(je));
		}
		return parsedAsJSON;
	}

}
