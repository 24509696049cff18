/*
 * Runs a timer that fires every 5 seconds, starting at once, and triggers the LBSManager LBS run
 * when ConfigManager reports valid GPS info and the app is in the foreground. The timer is created
 * by whichever of onBind or onStartCommand comes first, and onDestroy cancels it.
 */
package com.caltazo.navi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.system.Foreground;
import com.caltazo.system.LBSManager;

import java.util.Timer;
import java.util.TimerTask;

public class DataCollectService extends Service {
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			if (ConfigManager.getInstance().isGPSInfoValid()) {
				if (Foreground.get().isForeground()) {
					LBSManager.getInstance().runLBS();
				}
			}
		}
	}

	public class LocalBinder extends Binder {
		public DataCollectService getService() {
			return DataCollectService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private Timer timer;
	private String appName = null;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(LogHelper.getTag(this), "DataCollectService onBind");
		// The null check stops a bind after a start, or a second bind, from scheduling a second
		// timer.
		if (timer == null) {
			appName = getResources().getString(R.string.app_name);
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), (long) 0, (long) 5000);
		}
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Cancelling stops further RefreshTask runs; a cancelled Timer cannot be scheduled again,
		// so the field is cleared along with it.
		timer = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LogHelper.getTag(this), "DataCollectService onStartCommand");
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), (long) 0, (long) 5000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(LogHelper.getTag(this), "DataCollectService onUnbind");
		return super.onUnbind(intent);
	}
}
