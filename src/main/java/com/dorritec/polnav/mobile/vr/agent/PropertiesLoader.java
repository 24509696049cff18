/*
 * Loads a Properties set from a byte stream in a charset the caller chooses, and closes the stream
 * when done.
 */
package com.dorritec.polnav.mobile.vr.agent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class PropertiesLoader {

	/**
	 * Properties.load(InputStream) reads ISO-8859-1 only, so the stream is decoded with the given
	 * charset instead. The stream is closed afterwards.
	 */
	public static Properties loadProperties(InputStream inputStream, String encoding) throws IOException {
		Properties properties = new Properties();
		Reader reader = new InputStreamReader(inputStream, encoding);
		try {
			// If load throws, the finally block still closes the reader, and with it the stream,
			// before the exception leaves the method.
			properties.load(reader);
		} finally {
			reader.close();
		}
		return properties;
	}
}
