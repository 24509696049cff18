package com.caltazo.system;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.PolnavDeviceID;

/**
 * Identity of this phone: the IMEI, or the Wi-Fi MAC address when there is no IMEI, and the Polnav
 * device id computed from it. initial(Context) must run first (NaviApplication.onCreate); every
 * getter returns what it cached.
 */
public class DeviceID {
	private static final int UUID_TYPE_IMEI = 0;
	private static final int UUID_TYPE_MAC = 1;

	private static String uuid = null;
	private static int uuidType = UUID_TYPE_IMEI;
	private static String polnavDeviceID = null;
	private static String gcmRegisterID = null;

	/**
	 * Reads the IMEI, falling back to the MAC address, and computes the Polnav device id in Java.
	 * The first call of a PolnavDeviceID helper initialises that class, which loads the native
	 * library for its license utility.
	 */
	public static void initial(Context context) {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				imei = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			Log.w(LogHelper.getTag(DeviceID.class), "Can't read IMEI,", e);
		}

		if (!TextUtils.isEmpty(imei)) {
			uuid = imei;
			uuidType = UUID_TYPE_IMEI;
			polnavDeviceID = PolnavDeviceID.getPolnavIdByIMEI(imei);
		} else {
			String macAddress = null;
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
				}
			}
			uuid = macAddress;
			uuidType = UUID_TYPE_MAC;
			polnavDeviceID = PolnavDeviceID.getPolnavIdByMacaddress(macAddress);
		}
		Log.i(LogHelper.getTag(DeviceID.class), "UUID type=" + uuidType + ", polnav device id=" + polnavDeviceID);
	}

	public static String getUUID() {
		return uuid;
	}

	public static int getUUIDType() {
		return uuidType;
	}

	public static String getPolnavDeviceID() {
		return polnavDeviceID;
	}

	public static void setGcmRegisterID(String registerID) {
		gcmRegisterID = registerID;
	}

	/**
	 * A new bean filled with this device's identity; the caller adds the map and APK details.
	 */
	public static DeviceInfo getInfo() {
		DeviceInfo info = new DeviceInfo();
		info.uuid = uuid;
		info.polnavDeviceID = polnavDeviceID;
		info.gcmRegisterID = gcmRegisterID;
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		return info;
	}

	/**
	 * Sent to the map server as JSON; toString() gives the same JSON.
	 */
	public static class DeviceInfo {
		private String uuid;
		private String polnavDeviceID;
		private String gcmRegisterID;
		private String model;
		private String osVersion;
		private Double lon;
		private Double lat;
		private long locTime;
		private int apkVersionCode;
		private String apkVersionName;
		private String caltazoMapDigit;
		private int mapCode;
		private String mapVer;
		private String pay;
		private int done;

		public void setLon(Double lon) {
			this.lon = lon;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public void setLocTime(long locTime) {
			this.locTime = locTime;
		}

		public void setApkVersionCode(int apkVersionCode) {
			this.apkVersionCode = apkVersionCode;
		}

		public void setApkVersionName(String apkVersionName) {
			this.apkVersionName = apkVersionName;
		}

		public void setCaltazoMapDigit(String caltazoMapDigit) {
			this.caltazoMapDigit = caltazoMapDigit;
		}

		public void setMapCode(int mapCode) {
			this.mapCode = mapCode;
		}

		public void setMapVer(String mapVer) {
			this.mapVer = mapVer;
		}

		public void setPay(String pay) {
			this.pay = pay;
		}

		public void setDone(int done) {
			this.done = done;
		}

		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}
}
