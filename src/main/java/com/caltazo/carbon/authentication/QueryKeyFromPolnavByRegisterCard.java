/*
 * Volley request that POSTs a card registration query to the card key service and passes the reply
 * to the listener as raw text, without JSON parsing. The caller's uuid is sent under user_data,
 * and the other four arguments go under sc_id, ext_id, device_id and sum, with nulls sent as empty
 * strings.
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

public class QueryKeyFromPolnavByRegisterCard extends Request<String> {

	private Response.Listener<String> jsonListener;
	private Map<String, String> paramsMap;

	public QueryKeyFromPolnavByRegisterCard(Response.Listener<String> listener,
			Response.ErrorListener errorListener, String uuid,
			String scid, String extid, String deviceid, String check_sum) {
		super(
				Method.POST,
				"http://cardkey.example/HC_SC_Key_Service/HT_PHONE?api=key",
				errorListener);
		jsonListener = listener;
		paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("user_data", uuid);
		paramsMap.put("sc_id", scid);
		paramsMap.put("ext_id", extid);
		paramsMap.put("device_id", deviceid);
		paramsMap.put("sum", check_sum);
		for (String key : paramsMap.keySet()) {
			if (paramsMap.get(key) == null) {
				paramsMap.put(key, "");
			}
		}
	}

	@Override
	protected void deliverResponse(String response) {
		jsonListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}

	/**
	 * Only decoding with the header charset can fail here, so any failure, including an
	 * unsupported charset, becomes a ParseError for errorListener. Any body that decodes, even an
	 * empty one, is delivered as a success.
	 */
	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		Response<String> ret = null;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			ret = Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ret = Response.error(new ParseError(e));
		} catch (Exception je) {
			ret = Response.error(new ParseError(je));
		}
		return ret;
	}

}
