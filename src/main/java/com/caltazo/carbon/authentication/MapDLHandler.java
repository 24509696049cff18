/*
 * Binding to the main looper explicitly lets any thread construct it; every message, whatever its
 * what, goes unchanged to the one wrapper.
 */
package com.caltazo.carbon.authentication;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the stage messages of the map tasks, sent from their worker threads, to the screen on
 * the main looper.
 */
public class MapDLHandler extends Handler {
	private MapUIWrapper wrapper = null;

	public MapDLHandler(MapUIWrapper wrapper) {
		super(Looper.getMainLooper());
		this.wrapper = wrapper;
	}

	@Override
	public void handleMessage(Message msg) {
		wrapper.reactUIByStages(msg);
	}
}
