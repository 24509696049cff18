package com.dorritec.polnav.mobile.manager;

/*
 * Route related events.
 */
public interface IRouteListener {
	/**
	 * Notifies the destination state:
	 * When this event is sent, it indicates that the vehicle has reached or pass the destination;
	 * Parameters: INT event id
	 * Return:
	 */
	public void OnReachDestination(int nEventId);
}
