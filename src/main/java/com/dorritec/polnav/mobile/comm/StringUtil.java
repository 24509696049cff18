/*
 * Reads an entire byte stream into a String.
 */
package com.dorritec.polnav.mobile.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtil {

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			int cp;
			// Reads one char at a time, and the BufferedReader serves these reads from its buffer.
			// A surrogate pair comes through as two chars and is appended as two, so the text
			// stays intact.
			while ((cp = rd.read()) != -1) {
				sb.append((char) cp);
			}
			return sb.toString();
		} finally {
			rd.close();
		}
	}
}
