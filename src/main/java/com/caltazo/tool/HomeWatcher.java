/*
 * Registers one broadcast receiver on the given context for the close-system-dialogs broadcast and
 * calls the listener only when the broadcast's reason extra equals the home-key value. startWatch
 * and stopWatch share the isWatching flag, so each registers or unregisters at most once per
 * cycle. A listener can be set or replaced at any time, because the receiver reads the field on
 * every broadcast.
 */
package com.caltazo.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.caltazo.log.LogHelper;

/**
 * Reports a press of the Home key, which the system announces as ACTION_CLOSE_SYSTEM_DIALOGS with
 * the reason "homekey". Watching lasts from startWatch() to stopWatch().
 */
public class HomeWatcher {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	private Context context = null;
	private IntentFilter filter = null;
	private OnHomePressedListener listener = null;
	private boolean isWatching = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// A missing reason extra gives null, and calling equals on the constant keeps that
			// from throwing. A listener that is not yet set turns the broadcast into a no-op.
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && listener != null) {
				Log.v(LogHelper.getTag(this), "home key pressed");
				listener.onHomePressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	/**
	 * A second start without a stop in between keeps the single registration.
	 */
	public void startWatch() {
		if (!isWatching) {
			context.registerReceiver(receiver, filter);
			isWatching = true;
		}
	}

	public void stopWatch() {
		// The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
		// that is not registered.
		if (isWatching) {
			context.unregisterReceiver(receiver);
			isWatching = false;
		}
	}

	public interface OnHomePressedListener {
		public void onHomePressed();
	}
}
