/*
 * Shares one location source across the app through static methods over a single LocationHolder
 * instance. initial(context) must run first because every other static method dereferences that
 * instance. Building the instance subscribes it to GPS updates, and to network updates if that
 * provider is enabled. Each new fix is stored and pushed to every registered PositionCallback, and
 * a newly registered callback gets the last fix at once. NMEA and GPS status listeners are
 * recorded in lists so terminate() can detach them together with the location updates.
 */
package com.caltazo.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocationHolder implements LocationListener {
	public interface PositionCallback {
		public void onLocationChanged(Location location);
	}

	private static List<GpsStatus.NmeaListener> nmeaListenerList = new ArrayList<GpsStatus.NmeaListener>();
	private static List<GpsStatus.Listener> gpsStatusListenerList = new ArrayList<GpsStatus.Listener>();
	/**
	 * Because this is a set, a callback registered twice still gets one delivery per fix, and the
	 * delivery order is unspecified.
	 */
	private static HashSet<PositionCallback> callbackList = new HashSet<PositionCallback>();
	private static LocationHolder holder = null;

	public static boolean addGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListenerList.add(listener);
		return holder.locationManager.addGpsStatusListener(listener);
	}

	public static boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		nmeaListenerList.add(listener);
		return holder.locationManager.addNmeaListener(listener);
	}

	public static void terminate() {
		Log.v(LogHelper.getTag(LocationHolder.class), "關閉位置服務");
		if (callbackList.size() > 0) {
			callbackList.clear();
		}
		if (holder.locationManager != null) {
			holder.locationManager.removeUpdates(holder);
			for (GpsStatus.NmeaListener listener : nmeaListenerList) {
				holder.locationManager.removeNmeaListener(listener);
			}
			for (GpsStatus.Listener listener : gpsStatusListenerList) {
				holder.locationManager.removeGpsStatusListener(listener);
			}
		}
	}

	public static GpsStatus getGpsStatus() {
		return holder.locationManager.getGpsStatus(null);
	}

	public static void initial(Context context) {
		Log.i(LogHelper.getTag(LocationHolder.class), "開啟位置服務");
		holder = new LocationHolder(context);
	}

	public static boolean isGPSEnable() {
		return holder.gpsEnable;
	}

	public static void registerCallback(PositionCallback callback) {
		if (callback != null) {
			callbackList.add(callback);
			// Replaying the last fix spares a late subscriber the wait for the next update;
			// nothing is sent before the first fix arrives.
			if (holder.loc != null) {
				callback.onLocationChanged(holder.loc);
			}
		}
	}

	public static void removeGpsStatusListener(GpsStatus.Listener listener) {
		holder.locationManager.removeGpsStatusListener(listener);
		gpsStatusListenerList.remove(listener);
	}

	public static void removeNmeaListener(GpsStatus.NmeaListener listener) {
		holder.locationManager.removeNmeaListener(listener);
		nmeaListenerList.remove(listener);
	}

	public static void unregisterCallback(PositionCallback callback) {
		callbackList.remove(callback);
	}

	private Context context = null;
	private boolean gpsEnable = false;
	private LocationManager locationManager = null;
	private Location loc;

	private LocationHolder(Context context) {
		WeakReference<Context> ref = new WeakReference<Context>(context);
		this.context = ref.get();
		prepare();
	}

	@Override
	public void onLocationChanged(Location loc) {
		// A null fix is logged and dropped, so loc keeps the last good location.
		if (loc != null) {
			this.loc = loc;
			for (PositionCallback cb : callbackList) {
				cb.onLocationChanged(this.loc);
			}
		} else {
			Log.i(LogHelper.getTag(this), "location is null !");
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i(LogHelper.getTag(this), "Location provider[" + provider + "] is disable.");
		// Whichever provider changed, the flag tracks only the current state of the GPS provider.
		gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i(LogHelper.getTag(this), "Location provider[" + provider + "] is enable.");
		gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.v(LogHelper.getTag(this), "Location provider[" + provider + "] status change to " + status + "( is good.)");
		gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private void prepare() {
		if (locationManager == null) {
			locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		}

		// Asks for GPS fixes at most every 500 ms with no minimum distance, delivered to this
		// object's onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
		gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The network provider is subscribed only if it is enabled at this moment; enabling it
		// later does not add it.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);
		}
	}
}
