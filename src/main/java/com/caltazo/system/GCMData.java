package com.caltazo.system;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;

/**
 * Keeps the last push message until it has been shown once in a dialog. The callers pass the
 * application context, so the dialog is a system alert window.
 */
public class GCMData {
	private static String title = null;
	private static String message = null;
	private static String shownTitle = null;
	private static String shownMessage = null;
	private static Context context = null;
	private static CarbonDialog dialog = null;

	public static void cache(String gcmTitle, String gcmMessage) {
		title = gcmTitle;
		message = gcmMessage;
	}

	/**
	 * Shows the cached message, if any, and clears it.
	 */
	public static void showGCMMessage(Context ctx) {
		context = ctx;
		if (message == null) {
			return;
		}
		try {
			dismissDialog();
			dialog = new CarbonDialog(ctx);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getText(R.string.dialog_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					});
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			shownTitle = title;
			shownMessage = message;
			title = null;
			message = null;
		} catch (Exception e) {
			Log.e(LogHelper.getTag(GCMData.class), "Fail to show GCM message,", e);
		}
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Takes the message from the notification's "GCMBundle" extra. It is shown at once unless it is
	 * the message that was just shown from the cache.
	 */
	public static void parseGCMData(Bundle bundle) {
		String gcmTitle = bundle.getString("title");
		String gcmMessage = bundle.getString("message");
		if (gcmMessage == null
				|| (gcmMessage.equals(shownMessage) && (gcmTitle == null ? shownTitle == null : gcmTitle.equals(shownTitle)))) {
			return;
		}
		cache(gcmTitle, gcmMessage);
		if (context != null) {
			showGCMMessage(context);
		}
	}
}
