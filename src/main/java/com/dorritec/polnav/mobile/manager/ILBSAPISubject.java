/*
 * Subject side of the LBS API observer pair: it keeps ILBSAPIListener registrations and notifies
 * them.
 */
package com.dorritec.polnav.mobile.manager;

public interface ILBSAPISubject {
	public void registerObserver(ILBSAPIListener observer);
	public void removeObserver(ILBSAPIListener observer);
	public void notifyLBSAPIListeners();

}
