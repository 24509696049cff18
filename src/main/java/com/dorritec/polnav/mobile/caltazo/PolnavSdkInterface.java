/*
 * Extends the native application binding with a lock object and builds the five PolnavApi wrappers
 * once in the constructor, each bound to this instance. The intent manager is attached before any
 * wrapper is made. Callers reach the wrappers and the lock through getters. SetUUID turns a Java
 * string into the native wide-char form.
 */
package com.dorritec.polnav.mobile.caltazo;

import com.googlecode.javacpp.WCharPointer;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;
import com.dorritec.polnav.mobile.manager.IntentManager;

/**
 * The native Polnav application with the one mutex that every PolnavApi wrapper holds around its
 * native calls. Each wrapper is built once, here, and shared.
 */
public class PolnavSdkInterface extends NativePolnavApi.PolnavApplication {
	private final Object mMutex = new Object();

	private final PolnavApi.CConfigManager mConfigManager;
	private final PolnavApi.CDbFinder mDbFinder;
	private final PolnavApi.CNaviEngine mNaviEngine;
	private final PolnavApi.CMapViewPanel mMapViewPanel;
	private final PolnavApi.CRoutePlanner mRoutePlanner;

	public PolnavSdkInterface(int map_width, int map_height, String path) {
		super(map_width, map_height, path);
		set_intent_manager(null, IntentManager.getInstance());
		mConfigManager = new PolnavApi.CConfigManager(this);
		mDbFinder = new PolnavApi.CDbFinder(this);
		mNaviEngine = new PolnavApi.CNaviEngine(this);
		mMapViewPanel = new PolnavApi.CMapViewPanel(this);
		mRoutePlanner = new PolnavApi.CRoutePlanner(this);
	}

	public Object getMutex() {
		return mMutex;
	}

	public void SetUUID(String uuid) {
		// The length passed is String.length(), the count of UTF-16 units; a 36-character UUID
		// passes 36. A null uuid throws NullPointerException.
		SetUUID(new WCharPointer(uuid), uuid.length());
	}

	@Override
	public void redraw() {
		super.redraw();
	}

	public PolnavApi.CConfigManager getConfigManager() {
		return mConfigManager;
	}

	public PolnavApi.CDbFinder getDbFinder() {
		return mDbFinder;
	}

	public PolnavApi.CNaviEngine getNaviEngine() {
		return mNaviEngine;
	}

	public PolnavApi.CMapViewPanel getMapViewPanel() {
		return mMapViewPanel;
	}

	public PolnavApi.CRoutePlanner getRoutePlanner() {
		return mRoutePlanner;
	}
}
