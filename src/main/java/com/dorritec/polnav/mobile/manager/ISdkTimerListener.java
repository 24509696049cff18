package com.dorritec.polnav.mobile.manager;

/*
 * SDK timer events
 */
public interface ISdkTimerListener {
	/**
	 * Timer timeout event
	 * Parameters: int countdown timer ID
	 * Return: void
	 */
	public void OnSdkTimerTimeout(int subject);
}
