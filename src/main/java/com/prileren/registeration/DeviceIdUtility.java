/*
 * Derives a 12-character device ID: an 11-character body framed by "R" that holds the digit 7 for
 * SDK_VERSION_LC and 6 otherwise. A check letter follows, 'A' plus the sum of the body's character
 * codes mod 26.
 */
package com.prileren.registeration;

public class DeviceIdUtility {
	public final static int SDK_VERSION_GP = 2;
	public final static int SDK_VERSION_LC = 3;
	/**
	 * The body is "R", the XOR of the first six characters as two hex digits, characters 8 to 13,
	 * the digit, then "R". "123456789012345" with SDK_VERSION_GP gives "R079012346RE"; an empty
	 * IMEI gives "000000000000".
	 */
	public static String GetDeviceIdByIMEI(int nSdkVersion, String IMEI){
		String DeviceID = "000000000000";

		if (IMEI.length() > 0)
		{			
			DeviceID = IMEI.substring(0, 6);
			int chksum = 0;
			
			for (int j = 0; j < DeviceID.length(); j++)			// calculate chksum
				chksum = chksum ^ DeviceID.charAt(j);
			
			int nMagicNumber = 6;
			if(nSdkVersion == SDK_VERSION_LC) nMagicNumber = 7;
			DeviceID = String.format("R%02x%s%dR", chksum, IMEI.substring(8,14), nMagicNumber).toUpperCase();
			chksum = 0;
			
			for (int j = 0; j < 11; j++)			// calculate chksum
				chksum = chksum + DeviceID.charAt(j);
			
			char tmpchar = (char) ((chksum % 26) + 'A');
			DeviceID = String.format("%s%s", DeviceID, Character.toString(tmpchar));
		}
		
		return DeviceID;
	}
	
	/**
	 * Separators are stripped and hex digits 4 to 11 are used, so "AA:BB:CC:DD:EE:FF" gives
	 * "RCCDDEEFF6RM".
	 */
	public static String GetDeviceIdByMAC(int nSdkVersion, String MAC){
		String _MAC = MAC;
		_MAC = _MAC.replace("-", "");
		_MAC = _MAC.replace(":", "");
		_MAC = _MAC.toUpperCase();
		
		int nMagicNumber = 6;
		if(nSdkVersion == SDK_VERSION_LC) nMagicNumber = 7;
		
		String DeviceID = String.format("R%s%dR", _MAC.substring(4,12), nMagicNumber).toUpperCase();
		int chksum = 0;
		
		for (int j = 0; j < 11; j++)			// calculate chksum
			chksum = chksum + DeviceID.charAt(j);
		
		char tmpchar = (char) ((chksum % 26) + 'A');
		DeviceID = String.format("%s%s", DeviceID, Character.toString(tmpchar));
		return DeviceID;
	}

	}
