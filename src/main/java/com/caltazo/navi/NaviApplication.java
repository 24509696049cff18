/*
 * Application class that sets up crash reporting first and then the app-wide helpers, and stops
 * location and network tracking on exit.
 */
package com.caltazo.navi;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.CarbonSdkApplication;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.DeviceID;
import com.caltazo.system.Foreground;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.LocalReportSender;
import com.caltazo.tool.NetworkState;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports are posted over HTTP as JSON, and the user is shown a toast string.
 */
@ReportsCrashes(
        formUri = "http://reports.example:8080/ACRA/CrashReport",
        resToastText = R.string.errorOccur,
        httpMethod= HttpSender.Method.POST,
        reportType= HttpSender.Type.JSON,
        additionalDropBoxTags = "",
        mode = ReportingInteractionMode.TOAST
)
public class NaviApplication extends CarbonSdkApplication {
	private GoogleApiClient googleApiClient = null;

	@Override
	public void onCreate(){
		super.onCreate();
		// ACRA starts before the helpers so that failures in their setup can be reported; a local
		// sender is added alongside the HTTP one.
		ACRA.init(this);
		ACRA.getErrorReporter().addReportSender(new LocalReportSender(this));

		Foreground.init(this);
		UIParams.initial(this);
		NetworkState.initial(getApplicationContext());
		LocationHolder.initial(getApplicationContext());
		DeviceID.initial(getApplicationContext());
		VolleyQueue.initialQueue(getApplicationContext());
		AudioHolder.initial(getApplicationContext());
	}

	@Override
	public void ExitApplication() { // 程式出口
		Log.i(LogHelper.getTag(this), "Polnav application exit been called.");
		// Location and network tracking are stopped before the parent's exit runs.
		LocationHolder.terminate();
		NetworkState.terminate();
		super.ExitApplication();
	}
}
