/*
 * Checks, in one Robolectric test, the process-wide state the application object builds before any
 * screen: the crash handler, screen size, GPS requests, device ids, audio, request queue,
 * connectivity and foreground tracking. Robolectric creates the application before the test method
 * runs, so each check reads what onCreate left behind, and the later steps drive that state
 * through the host's shadows, broadcasts and an activity's lifecycle.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.DeviceID;
import com.caltazo.system.Foreground;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;
import com.android.volley.toolbox.StringRequest;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: what NaviApplication.onCreate sets up before any screen. */
@RunWith(RobolectricTestRunner.class)
public class NaviApplicationTest {

    @Test
    public void onCreateStartsCrashReportsAndTheAppWideHelpers() {
        // The instanceof check fails at once if another application class was built, which would
        // make every later check meaningless.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NaviApplication);

        // ACRA takes uncaught exceptions
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);

        // the screen size the cards are laid out by (robolectric.properties: 800x480 landscape)
        assertEquals(800, UIParams.getScreenWidth());

        // GPS fixes every 500 ms
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // get(0) throws if onCreate registered no GPS request, so that case fails here rather than
        // on the interval.
        assertEquals(500, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // the device's ids
        assertNotNull(DeviceID.getUUID());
        assertNotNull(DeviceID.getPolnavDeviceID());

        // the voice volume follows the music stream
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Both sides read the same stream's maximum, so any maximum the shadow reports passes;
        // level 3 set through AudioHolder must then appear on the music stream itself.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioHolder.getMaxVolumeValue());
        AudioHolder.setVolumeLevel(3);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the request queue takes requests
        assertNotNull(VolleyQueue.add(new StringRequest("http://127.0.0.1/", null, null)));

        // the connectivity receiver follows the network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow only changes what getActiveNetworkInfo returns and sends nothing by itself,
        // so the broadcast is sent by hand and the looper idled to let the receiver run before
        // NetworkState is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkState.isReady());
        // A null active network is the disconnected case; the same broadcast and idle must turn
        // NetworkState back to not ready.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkState.isReady());

        // an activity of the app in front counts as foreground
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs create, start and resume; pausing the only activity must make the tracker
        // report background.
        assertTrue(Foreground.get().isForeground());
        front.pause();
        assertFalse(Foreground.get().isForeground());
    }
}
