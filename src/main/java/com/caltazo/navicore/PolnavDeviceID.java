/*
 * Derives device identifiers and license values by delegating to DeviceIdUtility and to one shared
 * native license utility, converting strings to and from WCharPointer at the native boundary. The
 * IMEI and MAC lookups each cache their first non-null result in a static field, so later calls
 * return that cached value and ignore their argument. getLicenseExpiryDate reads the path stored
 * by setKeyPath, so setKeyPath has to be called before it.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.prileren.registeration.DeviceIdUtility;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;

/**
 * For 存储pol的设备号
 * 
 */
public class PolnavDeviceID {
	/**
	 * Cache for getPolnavIdByIMEI. It stays null until a lookup returns a non-null id, so a failed
	 * or null lookup is tried again on the next call.
	 */
	private static String deviceIdOfIMEI = null;
	private static String deviceIdOfMacAddress = null;
	private static NativePolnavApi.PolnavLicenseUtility cPolnavLicenseUtility = new NativePolnavApi.PolnavLicenseUtility();
	/**
	 * Set only by setKeyPath and read only by getLicenseExpiryDate. If it is never set, null is
	 * what gets handed to the WCharPointer constructor.
	 */
	private static String keyPath = null;

	public static String getPolnavIdByIMEI(String imei) {
		String polnavDeviceId = null;
		if(deviceIdOfIMEI != null) {
		   polnavDeviceId = deviceIdOfIMEI;
		} else {
			try {
				polnavDeviceId = DeviceIdUtility.GetDeviceIdByIMEI(3, imei);
				deviceIdOfIMEI = polnavDeviceId;
			} catch (Exception e) {
				Log.e(LogHelper.getTag(PolnavDeviceID.class), "Can't get polnav id by imei,", e);
			}
		}
		return polnavDeviceId;
	}

	public static String getPolnavIdByMacaddress(String macaddress) {
		String polnavDeviceId = null;
		if(deviceIdOfMacAddress != null) {
		   polnavDeviceId = deviceIdOfMacAddress;
		} else {
			try {
				polnavDeviceId = DeviceIdUtility.GetDeviceIdByMAC(3,
						macaddress);
				deviceIdOfMacAddress = polnavDeviceId;
			} catch (Exception e) {
				Log.e(LogHelper.getTag(PolnavDeviceID.class), "Can't get polnav id by mac address,", e);
			}
		}
		return polnavDeviceId;
	}

	public static String getPolnavLicenseChecksum(String skcode) {
		String polnavDeviceId = null;
		// Each call wraps its input in a new native wide-char buffer and reads the returned
		// pointer back into a Java String. A null pointer from the native side yields null here;
		// the three methods below follow the same pattern.
		WCharPointer scratchCode = new WCharPointer(skcode);
		WCharPointer deviceId = cPolnavLicenseUtility
				.GetScratchCodeChecksum(scratchCode);
		if (deviceId != null) {
			polnavDeviceId = deviceId.getString();
		}

		return polnavDeviceId;
	}

	public static String IMEI2DeviceID(String skcode) {
		String polnavDeviceId = null;
		WCharPointer scratchCode = new WCharPointer(skcode);
		WCharPointer deviceId = cPolnavLicenseUtility
				.IMEI2DeviceID(scratchCode);
		if (deviceId != null) {
			polnavDeviceId = deviceId.getString();
		}

		return polnavDeviceId;
	}

	public static String MAC2DeviceID(String skcode) {
		String polnavDeviceId = null;
		WCharPointer scratchCode = new WCharPointer(skcode);
		WCharPointer deviceId = cPolnavLicenseUtility
				.MAC2DeviceID(scratchCode);
		if (deviceId != null) {
			polnavDeviceId = deviceId.getString();
		}

		return polnavDeviceId;
	}

	public static void setKeyPath(String path) {
		keyPath = path; 
	}
	
	public static String getLicenseExpiryDate() {
		String polnavDeviceId = null;
		WCharPointer scratchCode = new WCharPointer(
				keyPath);
		WCharPointer deviceId = cPolnavLicenseUtility
				.GetLicenseExpiryDate(scratchCode);
		if (deviceId != null) {
			polnavDeviceId = deviceId.getString();
		}

		return polnavDeviceId;
	}

}
