/*
 * Repeating timer on an Android Handler that posts itself: start queues the first run after
 * timeInterval ms, and each run calls the listener and reposts itself while not terminated. stop
 * only sets a flag, so a run already queued still fires but ends the chain. postedCount stops
 * start from queuing a second chain.
 */
package com.caltazo.navicore.common;

import android.os.Handler;

public class TimerHandler extends Handler implements Runnable {
	int timeInterval = 1000;
	boolean terminate = true;
	OnTimeListener onTimelistener = null;
	int timerId = -1;
	int postedCount = 0;
	long invokeTime; //每次呼叫期間所記錄的時間
	
	public TimerHandler(int timeInterval) {
		this.timeInterval = timeInterval;
		invokeTime = System.currentTimeMillis();
	}

	public TimerHandler(int timeInterval, OnTimeListener onTimeListener) {
		this.timeInterval = timeInterval;
		onTimelistener = onTimeListener;
	}

	public TimerHandler(int timeInterval, OnTimeListener onTimeListener, int timerId) {
		this.timeInterval = timeInterval;
		onTimelistener = onTimeListener;
		this.timerId = timerId;
		invokeTime = System.currentTimeMillis();
	}

	public void start() {
		if (terminate) {
			terminate = false;
			// If stop and then start are called before the queued run fires, postedCount is still
			// 1, so nothing new is posted and that pending run continues the chain.
			if(postedCount == 0){
				postDelayed(this, timeInterval);
				postedCount ++;
			}
		} 
	}
	
	public void stop(){
		terminate = true;
	}
	
	public boolean isAlive(){
		return !terminate;
	}
	
	
	public int getTimeInterval(){
		return this.timeInterval;
	}
	
	public long getInvokeTime() {
		return this.invokeTime;
	}
	
	public void setTimeInterval(int timeInterval){
		this.timeInterval = timeInterval;
	}
	
	public void setOnTimelistener(OnTimeListener listener){
		this.onTimelistener = listener;
	}
	
	@Override
	public void run() {
		postedCount--;
		invokeTime = System.currentTimeMillis();
		if (!terminate) {
			if(onTimelistener != null){
				onTimelistener.onTime(this);
			}
			postDelayed(this, timeInterval);
			postedCount ++;
		}
	}
	
	public interface OnTimeListener{
		public void onTime(TimerHandler sender);
	}
}
