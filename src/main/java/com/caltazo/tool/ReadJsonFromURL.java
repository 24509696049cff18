/*
 * Downloads the body at a URL, decodes it as UTF-8 and parses it into a JSONObject.
 */
package com.caltazo.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonFromURL {
 
	/**
	 * Reads one char at a time until read() returns -1. The BufferedReader wrapper keeps this from
	 * hitting the stream per char.
	 */
	private static String readAll(Reader rd) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    int cp;
	    while ((cp = rd.read()) != -1) {
	      sb.append((char) cp);
	    }
	    return sb.toString();
	  }

	  public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
	    BufferedReader rd = null;
	    try{	    	
		    rd = new BufferedReader(new InputStreamReader(new URL(url).openStream(), Charset.forName("UTF-8")));
		    String jsonText = readAll(rd);
		    // Throws JSONException when the body is not a JSON object. The finally block still
		    // closes the reader.
		    JSONObject json = new JSONObject(jsonText);
		    return json;
	    } finally {
	    	if (rd != null) {
	    		rd.close();
	    	}
	    }
		
	  }
}
