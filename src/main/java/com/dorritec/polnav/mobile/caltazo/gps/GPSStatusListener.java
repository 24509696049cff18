/*
 * On each satellite status event, copies at most mMaxSatellites satellites into GPSSetup's
 * per-satellite arrays and into a flat int array for the native layer, together with the total and
 * the used-in-fix count. When the GPS engine starts, it resends NMEA support to the native layer
 * if it was detected earlier. When the engine stops, it turns native NMEA off, clears the shared
 * fix data and reports zero satellites.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

import java.util.Iterator;

/*
 * Registered by addGPSListeners() to receive satellites information from Android.
 */

public class GPSStatusListener implements GpsStatus.Listener {
	/* ============ Fields ============ */
	private GpsStatus status = null;
	private Iterable<GpsSatellite> itGpsSatellites = null;
	private Iterator<GpsSatellite> it = null;
	private GpsSatellite oSat = null;
	private int iSats;
	private int iSatsInFix;
	/**
	 * Five ints per satellite (PRN, azimuth, elevation, SNR, used-in-fix flag), so 180 entries fit
	 * exactly the 36 satellites that mMaxSatellites allows; a larger cap needs this array grown
	 * too. Entries past the current count keep values from earlier events.
	 */
	private int[] SatInfo = new int[180];
	GPSSetup gpsSetup = null;
	
	public GPSStatusListener() {
		 gpsSetup = PolnavSdkApplication.getGPSSetup();
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Update status
				status = gpsSetup.locationManager.getGpsStatus(null);

				// Update satellite information
				itGpsSatellites = status.getSatellites();
				it = itGpsSatellites.iterator();
				int i = 0;
				iSats = 0;
				iSatsInFix = 0;
				while (it.hasNext() && iSats < gpsSetup.mMaxSatellites) {
					oSat = (GpsSatellite) it.next();
					int uinfix = 0;
					if (oSat.usedInFix()) {
						iSatsInFix++;
						uinfix = 1;
					}
					SatInfo[i] = oSat.getPrn();
					// The casts truncate: an azimuth of 123.7 degrees is sent as 123.
					SatInfo[i + 1] = (int) oSat.getAzimuth();
					SatInfo[i + 2] = (int) oSat.getElevation();
					SatInfo[i + 3] = (int) oSat.getSnr();
					// A negative SNR is sent as 0.
					if (SatInfo[i + 3] < 0) {
						SatInfo[i + 3] = 0;
					}
					SatInfo[i + 4] = uinfix;
					i = i + 5;
					gpsSetup.mUsedInFix[iSats] = oSat.usedInFix();
					gpsSetup.mAzimuth[iSats] = oSat.getAzimuth();
					gpsSetup.mElevation[iSats] = oSat.getElevation();
					gpsSetup.mPnrs[iSats] = oSat.getPrn();
					gpsSetup.mSnrs[iSats] = oSat.getSnr();
					gpsSetup.mUsedInFixMask = iSatsInFix;
					iSats++;
				}

				gpsSetup.gpsInterface
						.NativeSatInfo(iSats, iSatsInFix, SatInfo);
				gpsSetup.mSatellites = iSats;
				break;
			default:
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				if (gpsSetup.m_NmeaSupport) {
					gpsSetup.gpsInterface.NativeGPSNmeaSupport(true);
				}
				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				gpsSetup.gpsInterface.NativeGPSNmeaSupport(false);
				gpsSetup.clearData();
				gpsSetup.gpsInterface.NativeSatInfo(0, 0, SatInfo);
				break;
		}
	}
}
