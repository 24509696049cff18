package com.dorritec.polnav.mobile.manager;

/*
 * Scale Related Events
 */
public interface IScaleChangeListener {
	/**
	 * Map scale level alteration event
	 * Parameter FLOAT scale level
	 * Return: void
	 */
	public void OnScaleChange(float fScale);
}
