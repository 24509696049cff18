/*
 * Builds a Volley POST request that sends the form fields "user_data" and "sum", in that order, to
 * a fixed endpoint. It returns the reply body as a String with every CR-LF pair removed. As in the
 * other request, Volley reads the map through getParams and decodes the body in
 * parseNetworkResponse. It then hands the string to the caller's listener through deliverResponse,
 * and routes failures to the error listener.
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

public class QueryRegisterCardFromPolnavByIMEI extends Request<String>{
    private Map<String, String> paramsMap;
	private Response.Listener<String> jsonListener;
    public QueryRegisterCardFromPolnavByIMEI(Response.Listener<String> jsonListener,
    		Response.ErrorListener errListener, String uuid, String check_sum) {
		super(Method.POST, "http://www.cardservice.example/HC_SC_Key_Service/HT_PHONE?api=get_sc", errListener);
		this.jsonListener=jsonListener;
		paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("user_data", uuid);
		paramsMap.put("sum", check_sum);
		// Fixing the null values to prevent potential problems
        for (String key: paramsMap.keySet()) {
        	// A null uuid or check_sum becomes an empty string, so both fields are always present
        	// in the encoded body.
        	if (paramsMap.get(key) == null)
        		paramsMap.put(key, "");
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

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		Response<String> res;
        try {
    		String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    		// Only CR-LF pairs are removed: "a\r\nb" becomes "ab", but a lone "\n" or "\r" stays
    		// in the text.
    		jsonStr=jsonStr.replaceAll("\r\n", "");
            res = Response.success(jsonStr,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch(Exception e){
        	// Any other exception while decoding is also reported as a ParseError, so the success
        	// listener only ever receives a decoded string.
        	res = Response.error(new ParseError(e));
        }
        return res;
	}

}
