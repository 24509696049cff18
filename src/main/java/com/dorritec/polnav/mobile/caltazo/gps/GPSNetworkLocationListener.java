/*
 * Copies every non-null fix it receives into the shared GPSSetup, splitting the fix time into
 * calendar fields, and passes the position to the native layer. Unlike GPSLocationListener, it
 * applies no provider filter, ignores mIsAndroidFix and records no last-fix time.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

import java.util.Calendar;
import java.util.Date;

public class GPSNetworkLocationListener implements LocationListener {
	/* ============ Fields ============ */
	private GPSSetup gpsSetup = null;

	/* ============ Methods ============ */
	/**
	 * Constructor.
	 */
	public GPSNetworkLocationListener(PolnavSdkApplication polnavApp) {
		// Reads the static gpsSetup field at construction, so that field must already be set when
		// this listener is created.
		gpsSetup = PolnavSdkApplication.gpsSetup;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			gpsSetup.m_GPStime = loc.getTime();
			Calendar def_cal = Calendar.getInstance();
			Date gps_date = new Date();
			gps_date.setTime(loc.getTime());
			def_cal.setTime(gps_date);
			def_cal.set(Calendar.ZONE_OFFSET, 16);
			gpsSetup.m_Year = def_cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January becomes 1.
			gpsSetup.m_Month = def_cal.get(Calendar.MONTH) + 1;
			gpsSetup.m_Date = def_cal.get(Calendar.DATE);
			gpsSetup.m_Hour = def_cal.get(Calendar.HOUR_OF_DAY);
			gpsSetup.m_Minute = def_cal.get(Calendar.MINUTE);
			gpsSetup.m_Second = def_cal.get(Calendar.SECOND);

			gpsSetup.m_Latitude = loc.getLatitude();
			gpsSetup.m_Longitude = loc.getLongitude();
			gpsSetup.m_Altitude = loc.getAltitude();
			// Metres per second times 1.943844 gives knots.
			gpsSetup.m_Speed = (float) (loc.getSpeed() * 1.943844);
			gpsSetup.m_Accuracy = loc.getAccuracy();
			gpsSetup.m_Bearing = loc.getBearing();
			gpsSetup.gpsInterface.NativeGPSposition(0.0, gpsSetup.m_Latitude,
					gpsSetup.m_Longitude, gpsSetup.m_Altitude,
					gpsSetup.m_Speed, gpsSetup.m_Accuracy, gpsSetup.m_Bearing);
		}
	}

	/**
	 * Status and provider callbacks do nothing.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
