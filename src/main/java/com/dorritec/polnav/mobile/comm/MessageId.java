/*
 * Integer message codes grouped in numeric bands: 1–2 for timer and activity messages, 100 for the
 * quick menu, 200–203 for startup progress; no two codes share a value.
 */
package com.dorritec.polnav.mobile.comm;

public class MessageId {
	public static final int MASSAGE_TIMER = 1;
	public static final int MASSAGE_INTENT_ACTIVITY = 2;
	public static final int MASSAGE_QUICK_MENU = 100;
	public static final int STARTING_PROGRESS_BAR = 200;
	public static final int STARTING_PROGRESS_BAR_INIT = 201;
	public static final int STARTING_PROGRESS_BAR_STRING = 202;
	public static final int STARTING_PROGRESS_LOAD_TEXT = 203;
	
	
}
