/*
 * Keeps one shared list of listeners and passes an orientation value to each when
 * setOrientationChangeNotify is called. Callers get the instance from getInstance, register or
 * unregister listeners, then pass PORTRAIT, LANDSCAPE or any other int unchanged.
 */
package com.caltazo.system;

import java.util.ArrayList;

public class OrientationChangeMonitor
{
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	
	private static OrientationChangeMonitor instance = null;
	private ArrayList<OrientationChangeListener> orientationChangeListenerList = null;

	private OrientationChangeMonitor()
	{
		orientationChangeListenerList = new ArrayList<OrientationChangeListener>();
	}

	public static OrientationChangeMonitor getInstance()
	{
		// Built on the first call; later calls return that same instance.
		if (instance == null)
		{
			instance = new OrientationChangeMonitor();
		}
		return instance;
	}

	/**
	 * @param OrientationChangeListener The object for change listener
	 * @return The total size of the Orientation change listener
	 */
	public int registerOrientationChangeListener(OrientationChangeListener OrientationChangeListener)
	{
		orientationChangeListenerList.add(OrientationChangeListener);
		// Duplicates are kept, so adding one listener twice notifies it twice and counts it twice.
		return orientationChangeListenerList.size();
	}

	public void unregisterOrientationChangeListener(OrientationChangeListener OrientationChangeListener)
	{
		// Removes only the first matching entry.
		orientationChangeListenerList.remove(OrientationChangeListener);
	}
	
	/**
	 * @param orientationState The status of the orientation state
	 */
	public void setOrientationChangeNotify(int orientationState)
	{
		if (orientationChangeListenerList != null && orientationChangeListenerList.size() > 0)
		{
			for (OrientationChangeListener OrientationChangeListener : orientationChangeListenerList)
			{
				OrientationChangeListener.OnOrientationChanged(orientationState);
			}
		}

	}
	
	public interface OrientationChangeListener
	{
		public void OnOrientationChanged(int orientationState);
	}
}
