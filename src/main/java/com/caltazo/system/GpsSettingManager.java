package com.caltazo.system;

import com.caltazo.location.LocationHolder;

/**
 * Decides whether the user must be asked to turn GPS on and hands the request to the registered
 * listener, which runs the Play services settings check. The result type records who asked:
 * 0 = the check at launch, 1 = the GPS dialog, 2 = the current-road card.
 */
public class GpsSettingManager {
	private static GpsSettingManager instance = null;

	private GpsSettingListener gpsSettingListener = null;
	private int activityResultType = 0;
	private boolean isGoogleApiConnected = false;

	public static GpsSettingManager getInstance() {
		if (instance == null) {
			instance = new GpsSettingManager();
		}
		return instance;
	}

	private GpsSettingManager() {
	}

	public void setGpsSettingListener(GpsSettingListener listener) {
		gpsSettingListener = listener;
	}

	public boolean checkIsNeed2ChangeGpsSetting() {
		return !LocationHolder.isGPSEnable();
	}

	public void checkGps() {
		if (gpsSettingListener != null) {
			gpsSettingListener.onCheckGps();
		}
	}

	public void setActivityResultType(int type) {
		activityResultType = type;
	}

	public int getActivityResultType() {
		return activityResultType;
	}

	public void setGoogleApiConnected(boolean isConnected) {
		isGoogleApiConnected = isConnected;
	}

	public boolean isGoogleApiConnected() {
		return isGoogleApiConnected;
	}

	public interface GpsSettingListener {
		public void onCheckGps();
	}
}
