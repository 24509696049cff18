/*
 * Blocking HTTP helper: one static call encodes a map as a form body, posts it with fixed-length
 * streaming and returns the text reply. It has to run off the Android main thread, where network
 * access is refused.
 */
package com.caltazo.carbon.common;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtil {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * POSTs the parameters form-encoded (UTF-8; a null value is sent empty) and returns the
	 * response body, trimmed.
	 * @throws IOException on a connection failure or a response code other than 200
	 */
	public static String serverRequest(String url, Map<String, Object> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Pairs are joined in the map's iteration order, e.g. {a=1, b=null} gives a=1&b=.
			if (body.length() > 0) {
				body.append('&');
			}
			Object value = param.getValue();
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		}
		// The body is encoded before connecting so its exact length can be declared.
		byte[] bytes = body.toString().getBytes("UTF-8");

		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body rather than
			// buffering it in the connection.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post to " + url + " failed with error code " + status);
			}

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators and lines are rejoined with a single newline, so
				// CRLF replies come back with LF only.
				if (response.length() > 0) {
					response.append('\n');
				}
				response.append(line);
			}
			Log.v(LogHelper.getTag(WebUtil.class), "server response from " + url + "=" + response);
			return response.toString().trim();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				// Runs on every exit path, including the non-200 throw.
				conn.disconnect();
			}
		}
	}
}
