/*
 * Reads a command list file into memory when constructed and returns the commands by index. Java's
 * "Unicode" charset reads a byte-order mark to choose the UTF-16 byte order, and without one it
 * decodes big-endian.
 */
package com.dorritec.polnav.mobile.vr.cspotter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * Recognition commands read from a "Unicode" (UTF-16) text file, one command per line. Lines are
 * trimmed and blank lines skipped, as in CSpotterRecog.NewAddRecogCommands.
 */
public class LoadCmd {
	private ArrayList<String> mCommands = new ArrayList<String>();

	public LoadCmd(String cmdFile) throws IOException {
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(
				new FileInputStream(cmdFile), "Unicode"));
		try {
			// File order and duplicates are kept. A file with only blank lines gives size 0.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (0 == line.length()) continue;

				mCommands.add(line);
			}
		} finally {
			reader.close();
		}
	}

	public int size() {
		return mCommands.size();
	}

	/**
	 * An index outside 0..size()-1 throws IndexOutOfBoundsException.
	 */
	public String get(int index) {
		return mCommands.get(index);
	}
}
