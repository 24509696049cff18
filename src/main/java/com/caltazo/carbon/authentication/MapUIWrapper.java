/*
 * Single callback taking the raw Message, so implementations decode what and obj themselves.
 */
package com.caltazo.carbon.authentication;

import android.os.Message;

/**
 * A screen that shows the stages of a map download or unzip; MapDLHandler delivers each stage
 * message to it on the UI thread.
 */
public interface MapUIWrapper {
	public void reactUIByStages(Message msg);
}
