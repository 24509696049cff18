package com.dorritec.polnav.mobile.manager;

/*
 * 3D and 2D view mode switching events
 */
public interface IViewChangeListener {
	/**
	 * Map Display Mode Change Event
	 * Parameters: int map display mode.
	 * Return: void
	 */
	public void OnViewChange(int viewMode);
}
