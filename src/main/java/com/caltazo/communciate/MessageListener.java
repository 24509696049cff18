/*
 * Callback through which the distributor hands each posted android.os.Message to a registered
 * listener.
 */
package com.caltazo.communciate;

import android.os.Message;

public interface MessageListener {
	public void onMessageReceived(Message msg);
}
