/*
 * Receives GCM push messages and turns each one into a status-bar notification. onMessage passes
 * the message extras to generateNotification, which picks the activity to open from the "title"
 * extra and shows a notification with the "message" text. Registration and unregistration ids are
 * forwarded to ServerUtilities, while deletion and error callbacks only log.
 */
package com.caltazo.navi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.caltazo.log.LogHelper;
import com.caltazo.system.GCMData;
import com.caltazo.tool.ServerUtilities;

public class GCMIntentService extends GCMBaseIntentService {
	private static void generateNotification(Context context, Bundle b) {
		Log.d(LogHelper.getTag(GCMIntentService.class), "GCM generateNotification");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);

		Bundle data2Main = new Bundle();
		PendingIntent intent;
		Intent nextStep;

		Log.v(LogHelper.getTag(GCMIntentService.class),
				"GCM message：title=" + b.getString("title") + ", message=" + b.getString("message"));

		// Title "Market" opens the store listing, "Download" opens MapDownloadActivity, and any
		// other title is cached in GCMData and handed to the app's launch activity; the match
		// ignores case, so "download" also counts.
		if ("Market".equalsIgnoreCase(b.getString("title"))) {
			Log.d(LogHelper.getTag(GCMIntentService.class), "2 Market!");
			Uri uri = Uri.parse("market://details?id=com.caltazo.carbon");
			nextStep = new Intent(Intent.ACTION_VIEW, uri);
		} else if ("Download".equalsIgnoreCase(b.getString("title"))) {
			Log.d(LogHelper.getTag(GCMIntentService.class), "2 Downloader!");
			nextStep = new Intent(context, MapDownloadActivity.class);
		} else {
			Log.w(LogHelper.getTag(GCMIntentService.class), "2 com.caltazo.carbon!");
			GCMData.cache(b.getString("title"), b.getString("message"));
			data2Main.putString("title", b.getString("title"));
			data2Main.putString("message", b.getString("message"));
			nextStep = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Title and message reach the launch activity inside the "GCMBundle" extra.
			nextStep.putExtra("GCMBundle", data2Main);
			// The activity is started from a notification rather than from another activity, so it
			// is given a new task.
			nextStep.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}

		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// returned with its extras replaced by the new ones.
		intent = PendingIntent.getActivity(context, 0, nextStep, PendingIntent.FLAG_UPDATE_CURRENT);

		// The notification title is always the app name; the pushed title only chooses the target,
		// and auto-cancel removes the notification when it is tapped.
		Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(b.getString("message"))
				.setContentIntent(intent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.build();

		// Id 0 is reused for every message, so each notification replaces the previous one instead
		// of stacking.
		notificationManager.notify(0, notification);
	}

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		Log.i(LogHelper.getTag(this), "GCM constructing...");
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.w(LogHelper.getTag(this), "GCM onDeletedMessages");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w(LogHelper.getTag(this), "GCM onError, error id = " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.w(LogHelper.getTag(this), "GCM onMessage");
		generateNotification(context, intent.getExtras());
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.w(LogHelper.getTag(this), "GCM onRecoverableError, error id=" + errorId);
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.w(LogHelper.getTag(this), "GCM onRegistered, registeration id =" + registrationId);
		// With a null context the registration id is only logged and is not sent to the server.
		if (context == null) {
			Log.e(LogHelper.getTag(this), "BUT CONTEXT IS NULL>>>");
		} else {
			ServerUtilities.register(context, registrationId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.w(LogHelper.getTag(this), "GCM onUnregistered, registration id = " + registrationId);
		if (context == null) {
			Log.e(LogHelper.getTag(this), "GCM onUnregistered BUT CONTEXT IS NULL.");
		} else {
			ServerUtilities.unregister(context, registrationId);
		}
	}
}
