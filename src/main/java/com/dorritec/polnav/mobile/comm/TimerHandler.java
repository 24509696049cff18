/*
 * Adds no behaviour of its own: the constructor passes the interval and the listener straight to
 * the parent.
 */
package com.dorritec.polnav.mobile.comm;

/**
 * The SDK heartbeat handed out by PolnavSdkApplication.getPolnavTimer(); it is the navicore
 * TimerHandler under the name the SDK glue imports.
 */
public class TimerHandler extends com.caltazo.navicore.common.TimerHandler {

	public TimerHandler(int timeInterval, OnTimeListener onTimeListener) {
		super(timeInterval, onTimeListener);
	}
}
