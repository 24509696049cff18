package com.caltazo.navi.view;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.system.Foreground;

/**
 * Bound by TopActivity, which registers it for navi info updates. While no activity of the app is
 * in front and a route is set, it shows the next turn in the small floating window.
 */
public class FloatWindowService extends Service implements NaviViewInfoCenter.NaviInfoListener {

	public class LocalBinder extends Binder {
		public FloatWindowService getService() {
			return FloatWindowService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(LogHelper.getTag(this), "FloatWindowService onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatingWindowManager.removeSmallWindow(getApplicationContext());
	}

	/**
	 * The window is created on the first update after the app goes to the background and removed
	 * on the first one after it comes back. TopActivity.onResume also removes it.
	 */
	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		if (!Foreground.get().isForeground() && naviViewInfoCenter.isHasRoute()) {
			FloatingWindowManager.createSmallWindow(getApplicationContext());
			FloatingWindowManager.updateSmallWindow(getTurnSymbol(naviViewInfoCenter.getNextTurnSymbol()),
					naviViewInfoCenter.getNextTurnDist());
		}
		else {
			FloatingWindowManager.removeSmallWindow(getApplicationContext());
		}
	}

	/**
	 * The engine names the turn symbol drawable. getIdentifier returns 0 when no drawable has that
	 * name, and a null name also yields 0.
	 */
	private int getTurnSymbol(String imageName) {
		int turnSymbolID = 0;
		if (imageName != null) {
			turnSymbolID = getResources().getIdentifier(imageName, "drawable", getPackageName());
		}
		return turnSymbolID;
	}
}
