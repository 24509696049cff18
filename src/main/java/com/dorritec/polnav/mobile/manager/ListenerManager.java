/*
 * Keeps one observer list for each event kind (guidance, route end, view change, map scale, drive
 * alert and SDK timer) inside a single lazily created instance, and fans each event out to every
 * listener of that kind. Each kind has a put method that appends, a notify method that walks the
 * list by index and calls the matching callback with the event's argument if there is one, and a
 * remove method. Events are delivered synchronously on whichever thread calls the notify method.
 */
package com.dorritec.polnav.mobile.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager {
	
	//Manager// 
    private static ListenerManager uniqueInstance;

    //listener lists//
	List<IGuidableListener> guidableListenerLists = new ArrayList<IGuidableListener>();
	/**
	 * These lists and the guidable list above are package-private, so other classes in this
	 * package can change them without going through the put and remove methods.
	 */
	List<IRouteListener> routeListenerLists = new ArrayList<IRouteListener>();
	List<IViewChangeListener> viewChangeListenerLists = new ArrayList<IViewChangeListener>();
	List<IScaleChangeListener> scaleChangeListenerLists = new ArrayList<IScaleChangeListener>();
	List<IDriveAlertListener> driveAlertListenerLists = new ArrayList<IDriveAlertListener>();
	List<ISdkTimerListener> sdkTimerListener = new ArrayList<ISdkTimerListener>();

    //Reference linked by handler//
    Handler handlerRef = null;

    private ListenerManager() 
    {

    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static ListenerManager getInstance() 
    {
        if (uniqueInstance == null) {
            uniqueInstance = new ListenerManager();
        }
        return uniqueInstance;
    }
    
    //////////////////////////////////////////////////////////////
    ///////////////////////// Guidable ///////////////////////////
    //////////////////////////////////////////////////////////////
    public void putGuidaleListener(IGuidableListener listener)
    {
    	// Appends without checking for duplicates, as every put method here does, so a listener
    	// added twice is called twice per event and needs two removals.
    	guidableListenerLists.add(listener);
    }
    
    public void notifyGuidable()
    {
    	// size() is read on each pass, as in every notify loop here. A listener added during a
    	// callback is therefore called in the same pass, while removing one during a callback
    	// shifts later entries down and skips the next listener.
    	for(int index = 0; index < guidableListenerLists.size() ; index++)
    	{
    		guidableListenerLists.get(index).guidableUpdate();
    	}
    }
    
    public void removeGuidaleListener(IGuidableListener listener)
    {
    	// Removes only the first occurrence; removing a listener that was never added changes
    	// nothing.
    	guidableListenerLists.remove(listener);
    }
    
    //////////////////////////////////////////////////////////////
  	///////////////////////// Route ///////////////////////////
  	//////////////////////////////////////////////////////////////
    public void putRouteListener(IRouteListener listener)
    {
    	routeListenerLists.add(listener);
    }
    
    public void notifyOnReachDestination(int nRet)
    {
    	for(int index = 0; index < routeListenerLists.size() ; index++)
    	{
    		routeListenerLists.get(index).OnReachDestination(nRet);
    	}
    }
    
    public void removeRouteListener(IRouteListener listener)
    {
    	routeListenerLists.remove(listener);
    }
    
    //////////////////////////////////////////////////////////////
    ///////////////////////// View Change ///////////////////////////
    //////////////////////////////////////////////////////////////
    public void putViewChangeListener(IViewChangeListener listener)
    {
    	viewChangeListenerLists.add(listener);
    }
    
    public void notifyOnViewChange(int nViewID)
    {
    	for(int index = 0; index < viewChangeListenerLists.size() ; index++)
    	{
    		viewChangeListenerLists.get(index).OnViewChange(nViewID);
    	}
    }
    
    public void removeViewChangeListener(IViewChangeListener listener)
    {
    	viewChangeListenerLists.remove(listener);
    }
      
    //////////////////////////////////////////////////////////////
    ///////////////////////// Scale change ///////////////////////////
    //////////////////////////////////////////////////////////////
    public void putScaleChangeListener(IScaleChangeListener listener)
    {
    	scaleChangeListenerLists.add(listener);
    }
    
    public void notifyOnScaleChange(float fNewScale)
    {
    	for(int index = 0; index < scaleChangeListenerLists.size() ; index++)
    	{
    		scaleChangeListenerLists.get(index).OnScaleChange(fNewScale);
    	}
    }
    
    public void removeScaleChangeListener(IScaleChangeListener listener)
    {
    	scaleChangeListenerLists.remove(listener);
    }
    
    //////////////////////////////////////////////////////////////
    ///////////////////////// Drive Alert ///////////////////////////
    //////////////////////////////////////////////////////////////
    public void putDriveAlertListener(IDriveAlertListener listener) 
    {
    	driveAlertListenerLists.add(listener);
    }
    
    public void notifyOnDriveAlert(int alertType)
    {
    	for(int index = 0; index < driveAlertListenerLists.size() ; index++)
    	{
    		driveAlertListenerLists.get(index).OnNotifyDriveAlert(alertType);
    	}
    }
    
    public void removeDriveAlertListener(IDriveAlertListener listener)
    {
    	driveAlertListenerLists.remove(listener);
    }
    
    //////////////////////////////////////////////////////////////
    ///////////////////////// SDK Timer ///////////////////////////
    //////////////////////////////////////////////////////////////
    public void putSdkTimerListener(ISdkTimerListener listener)
    {
    	sdkTimerListener.add(listener);
    }
    
    /**
     * Despite its name this is the dispatcher: it forwards Timerid to every registered
     * ISdkTimerListener's OnSdkTimerTimeout.
     */
    public void OnSdkTimerTimeout(int Timerid)
    {
    	for(int index = 0; index < sdkTimerListener.size() ; index++)
    	{
    		sdkTimerListener.get(index).OnSdkTimerTimeout(Timerid);
    	}
    }
    
    public void removeSdkTimerListener(ISdkTimerListener listener)
    {
    	sdkTimerListener.remove(listener);
    }
}
