/*
 * A lazily created singleton that holds the egg-mode feature flags read and written by the card,
 * and relays show and hide requests to one listener. As a LocationHolder.PositionCallback, it
 * draws or clears the real-GPS map icon on every location update, depending on showRealGPS. The VR
 * getter checks that a VoiceAgent folder exists and clears its flag when it does not, so reading
 * that flag can change it.
 */
package com.caltazo.navi.view;

import android.location.Location;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navicore.Coor;

import java.io.File;

public class EggModeContoller implements LocationHolder.PositionCallback {
	
	private static EggModeContoller instance = null;
	/**
	 * Only one listener is held; setting another replaces it, and with none set, setNeed2Show does
	 * nothing.
	 */
	private EggModeListener eggModeListener;
	
	private boolean showGoogleStreet = false;
	private boolean showRealGPS = false;
	private boolean isUsePrilarenVR = false;
	private boolean isShowMP3Player = false;
	private boolean usePolMapEngineSwitch = false;
	
	public static EggModeContoller getInstance()
    {
        if (instance == null) {
            instance = new EggModeContoller();
        }
        return instance;
    }

	public boolean isShowGoogleStreet() {
		return showGoogleStreet;
	}

	public boolean isShowRealGPS() {
		return showRealGPS;
	}

	public boolean isUsePrilarenVR() {
		// The folder check runs only while the flag is on. A missing folder, or a plain file at
		// that path, turns the flag off until it is set again.
		if(isUsePrilarenVR){
			String voiceAgentPath = CommonVariable.getInstance().getLUXGENFolderPath() + "VoiceAgent";
			Log.d(LogHelper.getTag(this), "VoiceAgent path:" + voiceAgentPath);
			File dataFile = new File(voiceAgentPath);
	        if (!dataFile.exists() || !dataFile.isDirectory()){
	        	Log.d(LogHelper.getTag(this), "VoiceAgent folder is not exist");
				setUsePrilarenVR(false);
			}
		}
		
		return isUsePrilarenVR;
	}
	public boolean isShowMP3Player() {
		return isShowMP3Player;
	}
	public boolean isUsePolMapEngineSwitch() {
        return usePolMapEngineSwitch;
    }

    @Override
    public void onLocationChanged(Location location) {
         // icon type 10 marks the real GPS location
         if(showRealGPS){
             // Degrees are scaled by 100000 and truncated toward zero, longitude first. For
             // example, longitude 121.56543 becomes 12156543.
             Coor coord = new Coor((int) (location.getLongitude()*100000) , (int)(location.getLatitude()*100000));
             MapIconDrawLayerController.getInstance().drawIcon(10, coord);
         }
         else{
             // With the flag off, every location update clears the icon, so switching off removes
             // it on the next fix.
             MapIconDrawLayerController.getInstance().clearIcon(10);
         }
    }
	
	public interface EggModeListener {

		void onShowModeChanged(boolean isShow);
	}
	
	public void setEggModeListener(EggModeListener eggModeListener) {
		this.eggModeListener = eggModeListener;
    }
	
	public void setNeed2Show(boolean isShow) {
        if (eggModeListener != null)
            eggModeListener.onShowModeChanged(isShow);
    }

	public void setShowGoogleStreet(boolean showGoogleStreet) {
		this.showGoogleStreet = showGoogleStreet;
	}

	public void setShowRealGPS(boolean showRealGPS) {
		this.showRealGPS = showRealGPS;
	}

	public void setUsePrilarenVR(boolean isUsePrilarenVR) {
		this.isUsePrilarenVR = isUsePrilarenVR;
	}

	public void setShowMP3Player(boolean isShowMP3Player) {
		this.isShowMP3Player = isShowMP3Player;
	}

    public void setUsePolMapEngineSwitch(boolean usePolMapEngineSwitch) {
        this.usePolMapEngineSwitch = usePolMapEngineSwitch;
    }
}
