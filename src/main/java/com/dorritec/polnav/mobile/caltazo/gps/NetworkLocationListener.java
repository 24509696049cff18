/*
 * Receives Play services fused fixes after GPSSetup.onConnected registers it. It copies them into
 * the shared GPSSetup and passes them to the native layer only while mIsAndroidFix is false.
 * GPSLocationListener sets that flag when it forwards a platform fix, and GPSSetup.clearData
 * clears it when the GPS engine stops. Fused fixes therefore fill in before any platform fix and
 * again after GPS stops.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

import java.util.Calendar;
import java.util.Date;

public class NetworkLocationListener implements LocationListener {
    private GPSSetup gpsSetup = null;

    public NetworkLocationListener(PolnavSdkApplication polnavApp) {
        gpsSetup = PolnavSdkApplication.getGPSSetup();
    }

    @Override
    public void onLocationChanged(Location loc) {
        // A null fix is ignored, as is any fix that arrives after a platform fix has set
        // mIsAndroidFix.
        if (!gpsSetup.mIsAndroidFix && loc != null) {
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
            // 1.943844 converts metres per second to knots, as in the other listeners.
            gpsSetup.m_Speed = (float) (loc.getSpeed() * 1.943844);
            gpsSetup.m_Accuracy = loc.getAccuracy();
            gpsSetup.m_Bearing = loc.getBearing();
            gpsSetup.gpsInterface.NativeGPSposition(0.0, gpsSetup.m_Latitude,
                    gpsSetup.m_Longitude, gpsSetup.m_Altitude,
                    gpsSetup.m_Speed, gpsSetup.m_Accuracy, gpsSetup.m_Bearing);
        }
    }

    /**
     * The provider and status callbacks do nothing.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
