/*
 * Observer that an ILBSAPISubject registers and removes. Its one callback takes no arguments.
 */
package com.dorritec.polnav.mobile.manager;

public interface ILBSAPIListener {
	public void updateLBSAPIVersion();
}
