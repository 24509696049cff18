/*
 * Persists registration results on the device: a license key written twice, to the shared folder
 * under Map and to app-private storage, and a Properties list of unreported purchase JSON keyed by
 * index with a DataCount entry. The singleton holds no state of its own; every call reads or
 * writes the files directly, so callers pass a Context each time. Failures are logged and reported
 * through the return value or dropped, never thrown.
 */
package com.caltazo.carbon.authentication;

import android.content.Context;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Stores what the registration flow gets from the servers: the license key file and the purchase
 * data that could not be reported.
 */
public class AuthorizeManager {
	/** App-private list of purchase data still to be reported, one JSON per index. */
	private static final String PURCHASE_DATA_FILE = "PurchaseData.list";

	private static AuthorizeManager instance = null;

	public static AuthorizeManager getInstance() {
		if (instance == null) {
			instance = new AuthorizeManager();
		}
		return instance;
	}

	private AuthorizeManager() {
	}

	/**
	 * Writes the key text to Map/<deviceId>.key and the same text to the app-private backup
	 * <deviceId>.key, which MainActivity.checkKeyFile uses to restore the Map copy.
	 * @return true when both files were written
	 */
	public boolean writeKey2File(Context context, String keyText, String deviceId) {
		String fileName = deviceId + ".key";
		File keyFile = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "Map" + File.separator + fileName);
		// Creates the Map folder when absent; without it the FileWriter below would throw for the
		// missing parent.
		keyFile.getParentFile().mkdirs();

		FileWriter writer = null;
		FileOutputStream backup = null;
		try {
			writer = new FileWriter(keyFile);
			writer.write(keyText);
			writer.flush();

			// An exception on the Map copy skips the backup entirely, and a later failure here
			// still returns false with the Map copy already written.
			backup = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			backup.write(keyText.getBytes());
			backup.flush();
			return true;
		} catch (IOException e) {
			Log.e(LogHelper.getTag(this), "write key file fail,", e);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			if (backup != null) {
				try {
					backup.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Keeps the purchase data in the app-private list. index -1 adds it as a new entry; an existing
	 * index replaces that entry.
	 */
	public void writePurchaseData2File(Context context, String jsonData, int index) {
		if (jsonData == null) {
			Log.w(LogHelper.getTag(this), "no purchase data to write");
			return;
		}

		Properties prop = new Properties();
		FileInputStream in = null;
		try {
			in = context.openFileInput(PURCHASE_DATA_FILE);
			prop.load(in);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			Log.e(LogHelper.getTag(this), "read purchase data fail,", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		int dataCount = 0;
		try {
			// An unreadable count falls back to 0.
			dataCount = Integer.parseInt(prop.getProperty("DataCount", "0"));
		} catch (NumberFormatException nfe) {
		}
		// Out-of-range indices append: with DataCount 3, index -1 or 7 both become index 3 and
		// DataCount becomes 4, while index 1 replaces entry 1 and leaves the count at 3.
		if (index < 0 || index >= dataCount) {
			index = dataCount;
			prop.put("DataCount", String.valueOf(dataCount + 1));
		}
		prop.put(String.valueOf(index), jsonData);

		FileOutputStream out = null;
		try {
			// The whole list is rewritten on every call; MODE_PRIVATE replaces the previous file
			// contents.
			out = context.openFileOutput(PURCHASE_DATA_FILE, Context.MODE_PRIVATE);
			prop.store(out, "");
		} catch (IOException e) {
			Log.e(LogHelper.getTag(this), "write purchase data fail,", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
