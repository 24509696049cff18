/*
 * Starts and stops the native navigation SDK for a host Application. The resulting
 * PolnavSdkApplication and PolnavSdkInterface are kept in static fields that SDKWareHouse reads
 * through polAPP and polSDK. activatePolnav configures the application and starts it with the
 * screen size minus the status bar; it then starts SDKWareHouse's task thread and applies map, TTS
 * and dialog settings. deactivatePolnav stops that thread and exits the application, and
 * isPolSDKAlive reports whether activation produced an interface.
 */
package com.caltazo.navicore;

import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.googlecode.javacpp.BytePointer;
import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;
import com.dorritec.polnav.mobile.manager.DialogManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class SDKAgent {
	
	private static PolnavSdkApplication polApp = null;
	private static PolnavSdkInterface polSdk = null;
	
	/**
	 * if have been activated then need deactivate first
	 * @param app               the application using PolnavSDK, 
	 *                          need keep instance for use of configManager for language setting
	 * @param resource_path     ex. "/sdcard/download/lcb"
	 * @param handler
	 * @param UUID
	 * @param type              type of the UUID
	 */
	public static void activatePolnav(Application app, String resource_path, 
			                          Handler handler, String UUID, int type) {
		Log.i(LogHelper.getTag(SDKAgent.class), app.getPackageName() + " is trying to activate Polnav...");
		
		// The cast throws ClassCastException when the host Application does not extend
		// PolnavSdkApplication, and nothing here catches it.
		polApp = (PolnavSdkApplication)app;
		polApp.SetLicenseFree(true); //set true if want free license for testing
		polApp.SetUUID(type, UUID);
		polApp.setupWelcomeProcedureHandler(handler);
		
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Log.v(LogHelper.getTag(SDKAgent.class), "Current resolution=" + width + "x" + height);
    	    
		// subtract the status bar height from the usable height
    	try {
			// The status bar height is read by reflection from the platform's internal dimension
			// resources. If any step fails, the exception is logged and the full display height is
			// used. For example, a height of 1920 with a 75-pixel bar gives 1845.
			Class<?> trueClass = Class.forName("com.android.internal.R$dimen");
			Object trueObj = trueClass.newInstance();
			Field f = trueClass.getField("status_bar_height");
			int barHeight = app.getResources().getDimensionPixelSize((Integer)f.get(trueObj));
			Log.d(LogHelper.getTag(SDKAgent.class), "this.barHeight = " + barHeight);
		    height = height - barHeight;
		} catch (Exception e) {
			Log.e(LogHelper.getTag(SDKAgent.class), "startup polnav error,", e);
		} 
    	
	    // This runs synchronously on the calling thread, and polSdk is read only after it returns.
	    polApp.startupPolnav(width, height, resource_path); //it will take time		
	      
	    polSdk = polApp.getPolnavSdkInterface();
	    // When startup yields no interface, the task thread is not started and none of the
	    // settings below are applied, so isPolSDKAlive stays false.
	    if(polSdk == null) {
	    	Log.w(LogHelper.getTag(SDKAgent.class), "Polnav is not startup!!!!");
	    	return;
	    } else {
	    	SDKWareHouse.startCriticalAccressTasks();
	    }
	    
	    PolnavApi.CConfigManager polnaSdkConfigManager = polApp.getPolnavSdkInterface().getConfigManager();
	    /*
	     * 设置地图上POI图标的大小（像素）
	     */
	    polnaSdkConfigManager.SetPOISizeOnMap(40);
	    /*
	     * 设置道路宽度倍率
	     */
	    polnaSdkConfigManager.SetStreetWidthRatio(1.5f);
	    polnaSdkConfigManager.SetRoadSignImageSize(60);
	    polnaSdkConfigManager.SetTextLanguageAt(1, true);
	    
	    /**
	     *  set sdk's tts vendor and voice
	     */
	    try {
			// An UnsupportedEncodingException is swallowed, and the TTS vendor is then left unset.
			polnaSdkConfigManager.SetTTSVendor(new BytePointer("ISTTS","utf-8"), new BytePointer("Chinese", "utf-8"),null);
		} catch (UnsupportedEncodingException e) {
		}	 
	    /*
	     * 设定弹出对话框由对话框管理器来进行
	     */
	    polApp.getPolnavSdkInterface().set_dialog_manager(null, DialogManager.getInstance());
	}
	
	public static void deactivatePolnav(Application app) {
		Log.d(LogHelper.getTag(SDKAgent.class), app.getPackageName() + " is trying to deactivate polnav.");
		try {
			 // Stopping the task thread first only sets its stop flag. The thread finishes its
			 // current pass and then takes no further tasks.
			 SDKWareHouse.stopCriticalAccressTasks();
		        
			if(polApp != null) {
				Log.d(LogHelper.getTag(SDKAgent.class), "try to stop polnav application...");
				polApp.ExitApplication(); //have bug but success will never come back to here
				Log.e(LogHelper.getTag(SDKAgent.class), "exit polnav application but you'll never see this until devon fix it.");
			} else {
				Log.d(LogHelper.getTag(SDKAgent.class), "'Cause polnav application not activate yet. It's no need to deactivate.");
			}	
		} catch (Exception e) {
			Log.w(LogHelper.getTag(SDKAgent.class), "error when trying to deactivate polnav application,", e);
		}
	}
	
	public static boolean isPolSDKAlive() {
		// True after an activation whose startup produced an interface. deactivatePolnav does not
		// reset polSdk, so it stays true after deactivation.
		return (polSdk != null);
	}
	
	/**
	 * Package-level accessors that the SDKWareHouse constructor reads once when the singleton is
	 * created.
	 */
	protected static PolnavSdkApplication polAPP() {
		return polApp;
	}
	
	protected static PolnavSdkInterface polSDK() {
		return polSdk;
	}
	
}
