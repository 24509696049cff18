package com.caltazo.navi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.TopActivity;

/**
 * The small floating window with the next turn that FloatWindowService shows while the app is in
 * the background. There is at most one; tapping it brings TopActivity back.
 */
public class FloatingWindowManager {
	private static WindowManager windowManager = null;
	private static LinearLayout smallWindow = null;
	private static ImageView ivTurnSymbol = null;
	private static TextView tvTurnDist = null;

	public static boolean isWindowShowing() {
		return smallWindow != null;
	}

	/**
	 * Does nothing while the window is shown. Without the overlay permission the window cannot be
	 * added; that is logged and nothing is shown.
	 */
	public static void createSmallWindow(Context context) {
		if (smallWindow != null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		float textSize = appContext.getResources().getDimension(R.dimen.dialog_title_text_size);
		int padding = (int) (textSize / 3);

		LinearLayout window = new LinearLayout(appContext);
		window.setOrientation(LinearLayout.HORIZONTAL);
		window.setGravity(Gravity.CENTER_VERTICAL);
		window.setPadding(padding, padding, padding, padding);
		window.setBackgroundColor(appContext.getResources().getColor(R.color.sexy_black));

		ImageView ivSymbol = new ImageView(appContext);
		window.addView(ivSymbol, new LinearLayout.LayoutParams((int) (textSize * 2), (int) (textSize * 2)));
		TextView tvDist = new TextView(appContext);
		tvDist.setTextColor(Color.WHITE);
		tvDist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvDist.setPadding(padding, 0, 0, 0);
		window.addView(tvDist);

		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, TopActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;

		try {
			windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(window, params);
			smallWindow = window;
			ivTurnSymbol = ivSymbol;
			tvTurnDist = tvDist;
		} catch (Exception e) {
			Log.e(LogHelper.getTag(FloatingWindowManager.class), "Fail to show the floating window,", e);
		}
	}

	/**
	 * Does nothing while no window is shown. A symbol id of 0 leaves the image empty.
	 */
	public static void updateSmallWindow(int turnSymbolID, String turnDist) {
		if (smallWindow != null) {
			ivTurnSymbol.setImageResource(turnSymbolID);
			tvTurnDist.setText(turnDist);
		}
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			windowManager.removeView(smallWindow);
			smallWindow = null;
			ivTurnSymbol = null;
			tvTurnDist = null;
		}
	}
}
