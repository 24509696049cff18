package com.dorritec.polnav.mobile.manager;

/*
 * Driving Related Events.
 */
public interface IDriveAlertListener {
	/**
	 * Notify a driving event
	 * Parameter: Driving event. Please see SDK driving related events
	 * Return: void   
	 */
	public void OnNotifyDriveAlert(int nEventId);
}
