/*
 * Watches raw NMEA sentences and normalises their line breaks. Once an RMC sentence with an active
 * status shows that the device delivers NMEA, it appends every later sentence to the shared static
 * buffer in GPSSetup. Only this class sets m_NmeaSupport, always to true, and it tells the native
 * layer at that moment.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.location.GpsStatus;

import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

public class GPSNmeaListener implements GpsStatus.NmeaListener {
	GPSSetup gpsSetup = null;

	public GPSNmeaListener() {
		gpsSetup = PolnavSdkApplication.getGPSSetup();
	}
	public final static String RMC = "RMC,";

	/**
	 * Turns every CR into LF, then round-trips the bytes through hex to remove the NUL byte that
	 * follows the converted CR LF pair ("0A0A00" byte sequence).
	 */
	private static String CheckLineBreak(String rawNmea) {
		byte[] byteBuf;

		String newNmea = rawNmea.replace('\r', '\n');
		byteBuf = newNmea.getBytes();
		StringBuilder sb = new StringBuilder();
		for (byte b : byteBuf) {
			// Each byte becomes two uppercase hex digits, so the byte sequence can be searched as
			// text.
			sb.append(String.format("%02X", b & 0xFF));
		}

		final String HEX_CHAR_LIST = "0123456789ABCDEF";
		String nmeaHexString = sb.toString().replace(" ", "")
				.replace("0A0A00", "0A0A");
		int len = nmeaHexString.length() / 2;
		char[] hexChars = nmeaHexString.toCharArray();
		byteBuf = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// indexOf in the digit list turns each hex digit back into its value 0 to 15. The high
			// digit is shifted left four bits and ORed with the low one.
			byteBuf[i] = (byte) ((byte) HEX_CHAR_LIST.indexOf(hexChars[pos]) << 4 | (byte) HEX_CHAR_LIST
					.indexOf(hexChars[pos + 1]));
		}
		String newNmea1 = new String(byteBuf);

		return newNmea1;
	}

	public void onNmeaReceived(long timestamp, String nmea) {
		if (!nmea.isEmpty()) {
			String _nmea = CheckLineBreak(nmea);
			// A valid $xxRMC sentence marks the device as NMEA capable
			if (!gpsSetup.m_NmeaSupport && _nmea.length() > 7
					&& _nmea.startsWith(RMC, 3)) {
				// For "$GPRMC,123519,A,...", the search from index 7 finds the comma at 13, and
				// the character at 14 is 'A'.
				int index = _nmea.indexOf(',', 7);
				if (index > 0 && _nmea.charAt(index + 1) == 'A') {
					gpsSetup.m_NmeaSupport = true;
					gpsSetup.gpsInterface.NativeGPSNmeaSupport(true);
				}
			}

			if (gpsSetup.m_NmeaSupport) {
				synchronized (GPSSetup.mNmeaBuffer) {
					// A sentence that doesn't fit in the remaining space is dropped whole. The
					// lock is the shared buffer object itself.
					if (GPSSetup.mNmeaBuffer.remaining() > _nmea.length()) {
						GPSSetup.mNmeaBuffer.put(_nmea.getBytes());
					}
				}
			}
		}
	}
}
