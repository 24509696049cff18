/*
 * Sends a Volley POST to the camera query endpoint for cameras around a coordinate and hands back
 * the parsed JSON object. The constructor builds every form field once, from device, version,
 * license, position and speed state, into an insertion-ordered map that getParams returns when
 * Volley builds the body. Volley calls parseNetworkResponse with the raw reply, and on success
 * deliverResponse forwards the object to the listener given here; parse failures go to the error
 * listener passed to super.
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
import com.caltazo.navicore.ConfigManager;
import com.caltazo.system.DeviceID;
import com.caltazo.system.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCTVFinder extends Request<JSONObject> {
	private static final String QUERY_CCTV_URL = "http://api.service.example/RTInfo/query.php";
	private Listener<JSONObject> jsonListener;
	private Map<String, String> paramsMap;
	public CCTVFinder(Listener<JSONObject> jsonListener, ErrorListener errorListener, double longitude, double latitude, int range) {
		super(Request.Method.POST, QUERY_CCTV_URL, errorListener);
		this.jsonListener = jsonListener;
		paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("IMEI", DeviceID.getUUID());
		paramsMap.put("OSV", android.os.Build.VERSION.RELEASE);
		paramsMap.put("ApkV", CommonVariable.getInstance().getVersionName());
		paramsMap.put("SdkV", ConfigManager.getInstance().getSDKVersion());
		paramsMap.put("MV", ConfigManager.getInstance().getMapVersion());
		paramsMap.put("ODO", "CarbonNaviTest");
		paramsMap.put("Ave", "CarbonNaviTest");
		// Reg is "Y" only when the license check passes; any other result sends "N".
		String isRegister = ConfigManager.getInstance().isLicenseValid() ? "Y" : "N";
		paramsMap.put("Reg", isRegister);
		paramsMap.put("Lon", String.valueOf(longitude));
		paramsMap.put("Lat", String.valueOf(latitude));
		paramsMap.put("lstr", String.valueOf(11));
		// A range of -1 asks for the wide default of ldis 300000 with lvol 3000. Any other value
		// sets ldis, and lvol only at the ends: 500 becomes ldis 1000 with lvol 50, 5000 sends
		// ldis 5000 and no lvol, and 25000 sends ldis 25000 with lvol 300.
		if (range != -1) {
      // small ranges are raised to at least 1000
      if(range < 1000) {
        range = 1000;
        paramsMap.put("lvol", String.valueOf(50));
      } else if(range >= 20000) {
        paramsMap.put("lvol", String.valueOf(300));
      }
      paramsMap.put("ldis", String.valueOf(range));
    } else {
      paramsMap.put("lvol", String.valueOf(3000));
      paramsMap.put("ldis", String.valueOf(300000));
		}
    // The current speed is divided by 1.852 before sending, so a reading of 92.6 is sent as
    // "50.0".
    paramsMap.put("Sp", String.valueOf(SystemInfo.getInstance().getCurrentSpeed() / 1.852));
    // Null values, such as a missing version string, become "" so getParams never hands Volley a
    // null value; replacing a value on an existing key is not a structural change, so iterating
    // keySet here is allowed.
    for (String key : paramsMap.keySet()) {
			if (paramsMap.get(key) == null)
				paramsMap.put(key, "");
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return paramsMap;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		jsonListener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> returnResponse = null;
		try {
			// Bytes are decoded with the charset named in the response headers and must form a
			// JSON object; an unknown charset or any non-object text becomes a ParseError, which
			// Volley sends to the error listener instead of deliverResponse.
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
