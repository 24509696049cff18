package com.caltazo.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is resumed. init(Application) registers the tracker
 * once; get() returns it afterwards.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
	private static Foreground instance = null;

	private volatile int resumedCount = 0;

	public static Foreground init(Application application) {
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public static Foreground get() {
		return instance;
	}

	public boolean isForeground() {
		return resumedCount > 0;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumedCount++;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (resumedCount > 0) {
			resumedCount--;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
