/*
 * Tracks which platform provider is the current source of fixes, copies each accepted fix into the
 * shared GPSSetup and passes it to the native layer. Provider callbacks and the first fix all go
 * through onStatusChanged, which sets per-provider availability flags and then lets
 * ChangeCurrentState choose GPS over network. Once a provider is chosen, fixes from any other
 * provider are dropped unless they come from GPS. Each forwarded fix records the time since boot
 * and sets mIsAndroidFix, which stops NetworkLocationListener from forwarding fused fixes.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

import java.util.Calendar;
import java.util.Date;

public class GPSLocationListener implements LocationListener {
	private static final String LOG_TAG = "PolnavGPS";

	public static final int LOC_STATE_NONE = 0;
	public static final int LOC_STATE_NETWORK = 1;
	public static final int LOC_STATE_GPS = 2;
	private String m_CurProvider = "";
	private int m_nCurLocState = LOC_STATE_NONE;
	private boolean m_bNetWorkEnable = false;
	private boolean m_bGpsEnable = false;
	private boolean m_bNetWorkAvail = false;
	private boolean m_bGpsAvail = false;

	/**
	 * Static, so every instance shares it; elapsedRealtime counts from boot, so changes to the
	 * wall clock don't move it.
	 */
	private static long mLastLocationMillis = 0;
	private GPSSetup gpsSetup = null;

	public GPSLocationListener() {
		gpsSetup = PolnavSdkApplication.getGPSSetup();
	}

	public static long getLastLocationMillis() {
		return mLastLocationMillis;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			// A first fix from "gps" sets m_bGpsAvail, moves the state from NONE to GPS and sets
			// m_CurProvider to "gps". A provider other than gps or network sets no flag, so
			// m_CurProvider stays empty and the next fix comes back here.
			if (m_CurProvider.length() == 0) {
				onStatusChanged(loc.getProvider(), LOC_STATE_GPS, null);
			} else if (!m_CurProvider.equals(loc.getProvider())) {
				// A fix from a provider that isn't current is kept only if it comes from GPS,
				// which upgrades the state first.
				if (!loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					return;
				} else {
					onStatusChanged(LocationManager.GPS_PROVIDER,
							LOC_STATE_GPS, null);
				}
			}

			gpsSetup.m_GPStime = loc.getTime();
			Calendar def_cal = Calendar.getInstance();
			Date gps_date = new Date();
			gps_date.setTime(loc.getTime());
			def_cal.setTime(gps_date);
			def_cal.set(Calendar.ZONE_OFFSET, 16);
			gpsSetup.m_Year = def_cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January is stored as 1.
			gpsSetup.m_Month = def_cal.get(Calendar.MONTH) + 1;
			gpsSetup.m_Date = def_cal.get(Calendar.DATE);
			gpsSetup.m_Hour = def_cal.get(Calendar.HOUR_OF_DAY);
			gpsSetup.m_Minute = def_cal.get(Calendar.MINUTE);
			gpsSetup.m_Second = def_cal.get(Calendar.SECOND);

			gpsSetup.m_Latitude = loc.getLatitude();
			gpsSetup.m_Longitude = loc.getLongitude();
			gpsSetup.m_Altitude = loc.getAltitude();
			// 1.943844 converts metres per second to knots: 10 m/s is stored as 19.43844.
			gpsSetup.m_Speed = (float) (loc.getSpeed() * 1.943844);
			gpsSetup.m_Accuracy = loc.getAccuracy();
			gpsSetup.m_Bearing = loc.getBearing();

			mLastLocationMillis = SystemClock.elapsedRealtime();
			gpsSetup.gpsInterface.NativeGPSposition(0.0, gpsSetup.m_Latitude,
					gpsSetup.m_Longitude, gpsSetup.m_Altitude,
					gpsSetup.m_Speed, gpsSetup.m_Accuracy, gpsSetup.m_Bearing);

			// Stays true until GPSSetup.clearData resets it.
			gpsSetup.mIsAndroidFix = true;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			m_bGpsEnable = false;
		} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			m_bNetWorkEnable = false;
		}

		onStatusChanged(provider, LOC_STATE_NONE, null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			m_bGpsEnable = true;
		} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			m_bNetWorkEnable = true;
		}

		onStatusChanged(provider, LOC_STATE_GPS, null);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// The values 2 and 0 match the platform's AVAILABLE and OUT_OF_SERVICE statuses, so
		// platform status calls and the internal calls take the same path. Any other status
		// changes no flag but still re-evaluates the state.
		if (status == LOC_STATE_GPS) {
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				m_bGpsAvail = true;
			} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				m_bNetWorkAvail = true;
			}
		} else if (status == LOC_STATE_NONE) {
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				m_bGpsAvail = false;
			} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				m_bNetWorkAvail = false;
			}
		}
		ChangeCurrentState();
	}

	private synchronized void SwitchToState(int state) {
		switch (state) {
		case LOC_STATE_GPS:
			m_nCurLocState = LOC_STATE_GPS;
			m_CurProvider = LocationManager.GPS_PROVIDER;
			break;
		case LOC_STATE_NETWORK:
			m_nCurLocState = LOC_STATE_NETWORK;
			m_CurProvider = LocationManager.NETWORK_PROVIDER;
			break;
		default:
			Log.d(LOG_TAG, "SwitchToState(): Unknown state.");
			break;
		}
	}

	/**
	 * No case ever lowers the state: NONE takes GPS if available, else network; NETWORK takes GPS;
	 * GPS stays. Disabling the current provider therefore leaves it current.
	 */
	private synchronized void ChangeCurrentState() {
		switch (m_nCurLocState) {
		case LOC_STATE_NONE:
			if (m_bGpsAvail)
				SwitchToState(LOC_STATE_GPS);
			else if (m_bNetWorkAvail)
				SwitchToState(LOC_STATE_NETWORK);
			break;

		case LOC_STATE_NETWORK:
			if (m_bGpsAvail)
				SwitchToState(LOC_STATE_GPS);
			break;

		default:
			break;
		}

		Log.d(LOG_TAG, "CurrentLocState " + m_CurProvider + " "
				+ m_nCurLocState);
	}
}
