/*
 * Builds a POST request whose form body is a snapshot of device, app version, license, GPS and
 * navigation state, and parses the server reply as a JSON object. The snapshot is read once in the
 * constructor from DeviceID, CommonVariable, ConfigManager and SystemInfo, so later changes to
 * SystemInfo do not reach a request that is already built. Volley calls getParams to encode the
 * body and parseNetworkResponse on its network thread to turn the bytes into JSON. It then calls
 * deliverResponse to pass the result to the success listener, while parse failures go to the error
 * listener.
 */
package com.caltazo.system;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navicore.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LBSRequest extends Request<JSONObject> {
	
	/**
	 * Every request posts to this one endpoint, because the constructor takes no URL.
	 */
	private static final String LBS_URL = "http://lbs.example/Query.php";
	
    /**
     * Insertion-ordered, so the form fields are encoded in the order they are put below; it is
     * built once and getParams returns it as is.
     */
    private Map<String, String> paramsMap;
    private Response.Listener<JSONObject> jsonListener;

    /**
     * GPSTime is sent unchanged as LocTime, and lon and lat become decimal strings via
     * String.valueOf, e.g. 121.5 becomes "121.5".
     */
    public LBSRequest(Response.Listener<JSONObject> okListener, Response.ErrorListener errorListener, long GPSTime, double lon, double lat) {
        // POST makes Volley encode getParams as the form body; with GET the map would not be sent
        // at all.
        super(Method.POST, LBS_URL, errorListener);
        
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        
        jsonListener = okListener;
        paramsMap = new LinkedHashMap<String, String>();
        

        /***********************************************************************Basic*****************************************************************/
        paramsMap.put("IMEI", DeviceID.getUUID());
        
        paramsMap.put("OSV", Build.VERSION.RELEASE);
        
        paramsMap.put("ApkV", CommonVariable.getInstance().getVersionName());

        paramsMap.put("SdkV", ConfigManager.getInstance().getSDKVersion());
        
        paramsMap.put("MV", ConfigManager.getInstance().getMapVersion());
        
        //ApkReg
        paramsMap.put("Reg", ConfigManager.getInstance().isLicenseValid() == true ? "Y" : "N");

        
        
        /***********************************************************************Location*****************************************************************/
        //Lon
        paramsMap.put("Lon", String.valueOf(lon));
        
        //Lat
        paramsMap.put("Lat", String.valueOf(lat));
        
        //LocTime
        paramsMap.put("LocTime", String.valueOf(GPSTime));
        
        //CLon
        paramsMap.put("CLon", String.valueOf(SystemInfo.getInstance().getMapLon() / 100000.0));
        
        //CLat
        paramsMap.put("CLat", String.valueOf(SystemInfo.getInstance().getMapLat() / 100000.0));
        
        //Speed
        paramsMap.put("Sp", String.valueOf(SystemInfo.getInstance().getCurrentSpeed() / 1.852));
        
        // Above, CLon and CLat divide SystemInfo's integer map position by 100000 (12150000
        // becomes 121.5), and Sp divides the current speed by 1.852 (18.52 becomes 10.0); this
        // field is always the constant "-".
        paramsMap.put("FCFM", "-");
        
        paramsMap.put("FCGPM", "31");
        
        //CarAng
        paramsMap.put("FCCO", String.valueOf(ConfigManager.getInstance().getCarOrientation()));
        
        //FCGIV
        paramsMap.put("FCGIV", ConfigManager.getInstance().isGPSInfoValid() == true ? "1" : "0");
        
        // Boolean flags in this map are sent as "1"/"0", except Reg, which uses "Y"/"N".
        paramsMap.put("FCGICA", "-");
        
        
        /***********************************************************************SystemInfo*****************************************************************/
        //FCHR
        paramsMap.put("FCHR", SystemInfo.getInstance().isHasRoute() == true ? "1" : "0");
        
        //FCIORd
        paramsMap.put("FCIORd", SystemInfo.getInstance().isOffRoad() == true ? "1" : "0");
        
        //FCIORe
        paramsMap.put("FCIORe", SystemInfo.getInstance().isOffRoute() == true ? "1" : "0");
        
        //FCIN
        paramsMap.put("FCIN", SystemInfo.getInstance().isNavi() == true ? "1" : "0");

        //FCCA
        paramsMap.put("FCCA", String.valueOf(SystemInfo.getInstance().getCarAzimuth()));
        
        //3id 
        paramsMap.put("3id", SystemInfo.getInstance().getcurrent3rdID());
        
        //replace null items with empty strings
        for(String key : paramsMap.keySet()){
        	// Any getter above may return null, and Volley's form encoding cannot take a null
        	// value; put on an existing key only replaces the value, so doing it inside the keySet
        	// loop leaves the map's structure unchanged and does not throw
        	// ConcurrentModificationException.
        	if(paramsMap.get(key) == null){
        		paramsMap.put(key, "");
        	}
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread with the JSONObject produced by
        // parseNetworkResponse; errors go to the error listener passed to the base class.
        jsonListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the map built in the constructor, which Volley URL-encodes as key=value pairs
        // joined by &.
        return paramsMap;
    }
    
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, with Volley's default
            // when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry built from the response headers lets Volley's cache follow the
            // server's caching directives.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both kinds of failure become a ParseError, which Volley routes to the error listener
            // instead of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
