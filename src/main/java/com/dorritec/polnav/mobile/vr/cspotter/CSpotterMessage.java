/*
 * Status codes carried in Message.what from CSpotterRecog's worker thread to CSpotter's handler.
 * That handler also switches on its own 2000 and 2001, so new codes here must avoid those values.
 */
package com.dorritec.polnav.mobile.vr.cspotter;

public class CSpotterMessage {
	public static final int MSG_RECOGNITION_OK = 1;
	public static final int MSG_RECOGNITION_ABORT = 2;
	public static final int MSG_RECOGNITION_TIMEOUT = 3;
	public static final int MSG_RECOGNITION_OPEN_WAVE_FAIL = 4;
	public static final int MSG_RECOGNITION_FAIL = 5;
	public static final int MSG_RECORD_FAIL = 6;

	public static final int MSG_RECOGNITION_START = 33;
	public static final int MSG_RECOGNITION_END = 34;
	public static final int MSG_RECORD_FINISH = 35;
	public static final int MSG_RECORDER_INITIALIZE_FAIL = 80;
}
