/*
 * Sends a Volley POST with the user's own camera list and returns the speed reply as a JSON
 * object. The constructor turns each RoadCameraInfo into a JSON entry, joins them under one form
 * field alongside the device UUID and app version, and stores the map that getParams later
 * returns. parseNetworkResponse decodes the reply, and deliverResponse passes a successful result
 * on to the listener given at construction.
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
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.DeviceID;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCCTVSpeedDownloader extends Request<JSONObject> {
	private static final String QUERY_MY_CCTV_SPEED_URL = "http://api.service.example/Traffic/QueryCCTVSpeed.php";
	private Listener<JSONObject> jsonListener;
	private Map<String, String> paramsMap;
	
	
	public MyCCTVSpeedDownloader(Listener<JSONObject> jsonListener,
			ErrorListener errorListener, List<RoadCameraInfo> myCCTVList) {
		super(Request.Method.POST, QUERY_MY_CCTV_SPEED_URL, errorListener);
		this.jsonListener = jsonListener;
		this.paramsMap = new LinkedHashMap<String, String>();
		this.paramsMap.put("UUID", DeviceID.getUUID());
		this.paramsMap.put("ApkV", CommonVariable.getInstance().getVersionName());
		JSONObject json = new JSONObject();
		JSONArray jsondArr = new JSONArray();
		// One JSON object per camera holds its ID, Name, lat and lon, so two cameras yield
		// {"CCTVs":[{...},{...}]} and an empty list yields {"CCTVs":[]}.
		JSONObject json2;
		try {
			for (int i = 0; i < myCCTVList.size(); i++) {
				json2 = new JSONObject();
				json2.put("ID", myCCTVList.get(i).getID());
				json2.put("Name", myCCTVList.get(i).getName());
				json2.put("lat", myCCTVList.get(i).getLat());
				json2.put("lon", myCCTVList.get(i).getLon());
				jsondArr.put(json2);
			}
			json.put("CCTVs", jsondArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.paramsMap.put("cctvData", json.toString());
		// Swaps null values for "" before the map is handed to Volley.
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
			// Decoding follows the response charset header; an unsupported charset or non-object
			// JSON is returned as a ParseError rather than a success.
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
