/*
 * Sends a Volley POST that asks for link speeds for a list of IDs and returns the reply as a JSON
 * object. The constructor packs the device UUID, app version and the IDs into a form map;
 * getParams supplies that map when the request is sent, parseNetworkResponse decodes the reply
 * body, and deliverResponse passes a successful result to the listener given at construction.
 */
package com.caltazo.carbon.cctv;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.system.DeviceID;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTVSpeedDownloader extends Request<JSONObject> {
	private static final String QUERY_CCTV_SPEED_URL = "http://api.service.example/SGNavi/QueryLinkSpeed.php";
	private Listener<JSONObject> jsonListener;
	private Map<String, String> paramsMap;

	public CCTVSpeedDownloader(Listener<JSONObject> jsonListener, ErrorListener errorListener, ArrayList<String> thirdIdList) {
		super(Request.Method.POST, QUERY_CCTV_SPEED_URL, errorListener);
		this.jsonListener = jsonListener;
		this.paramsMap = new LinkedHashMap<String, String>();
		this.paramsMap.put("UUID", DeviceID.getUUID());
		this.paramsMap.put("ApkV", CommonVariable.getInstance().getVersionName());
		// linkData carries the IDs as one JSON string, e.g. ["a","b"] gives
		// {"ThirdIDs":[{"ThirdID":"a"},{"ThirdID":"b"}]} and an empty list gives {"ThirdIDs":[]}.
		JSONObject json = new JSONObject();
		JSONArray jsondArr = new JSONArray();
		try {
			for (int i = 0; i < thirdIdList.size(); i++) {
				JSONObject json2 = new JSONObject();
				json2.put("ThirdID", thirdIdList.get(i));
				jsondArr.put(json2);
			}
			json.put("ThirdIDs", jsondArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.paramsMap.put("linkData", json.toString());
		// Turns any null value into "" so the posted form has no null entries.
		for (String key : paramsMap.keySet()) {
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
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> returnResponse = null;
		try {
			// Uses the charset from the response headers; a bad charset or a body that is not a
			// JSON object ends as a ParseError for the error listener.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			returnResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			returnResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			returnResponse = Response.error(new ParseError(je));
		}
		return returnResponse;
	}
}
