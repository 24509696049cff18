package com.caltazo.system;

import android.location.Location;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;

import org.json.JSONObject;

/**
 * Sends the last location fix to the LBS server. getInstance() (re)registers the manager with
 * LocationHolder, because TopActivity unregisters it in onStop.
 */
public class LBSManager implements LocationHolder.PositionCallback {
	private static final String REQUEST_LBS_TAG = "RequestLBSTag";

	private static LBSManager instance = null;

	private volatile Location location = null;

	public static synchronized LBSManager getInstance() {
		if (instance == null) {
			instance = new LBSManager();
		}
		LocationHolder.registerCallback(instance);
		return instance;
	}

	private LBSManager() {
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	/**
	 * Does nothing until a fix has arrived.
	 */
	public void runLBS() {
		Location loc = location;
		if (loc == null) {
			return;
		}

		Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.v(LogHelper.getTag(this), "LBS response=" + response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(LogHelper.getTag(this), "LBS request fail," + error.getMessage());
			}
		};

		Request<JSONObject> request = new LBSRequest(okListener, errorListener, loc.getTime(), loc.getLongitude(), loc.getLatitude());
		request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
		request.setTag(REQUEST_LBS_TAG);
		VolleyQueue.add(request);
	}
}
