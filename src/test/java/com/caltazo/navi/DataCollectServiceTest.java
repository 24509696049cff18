/*
 * Checks that the background collector posts the device's last GPS fix once the map screen is up,
 * with the engine's GPS-valid query forced to true by EngineWithValidGps. One fix is fed through
 * the shadow LocationManager, and BackgroundServers is then polled until the Query.php post
 * appears. Every field is compared as the string the server received.
 */
package com.caltazo.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.caltazo.system.DeviceID;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

import standin.BackgroundServers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectServiceTest.EngineWithValidGps.class)
public class DataCollectServiceTest {

    /** The engine's answer: its GPS info is valid (the engine's stand-in answers false to everything). */
    @Implements(value = PolnavApi.CConfigManager.class, isInAndroidSdk = false)
    public static class EngineWithValidGps {
        /**
         * Stands in for the native method on every CConfigManager the app uses while the test
         * runs.
         */
        @Implementation
        protected boolean IsGPSInfoValid() {
            return true;
        }
    }

    /** With the map screen in front and valid GPS info, the collector sends the last fix to the LBS server. */
    @Test
    public void sendsTheLastFixToTheLbsServer() throws Exception {
        StandInServer.startForApp();
        // Brings the app past the licence check to the map screen, where the collector works.
        AppStart.startBehindLicenceCheck();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.5654);
        fix.setLatitude(25.033);
        fix.setTime(1500000000000L);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow passes this fix to the app's registered listeners and keeps it as the last
        // known location.
        shadowOf(lm).simulateLocation(fix);

        assertTrue(AppStart.settleUntil(8, () -> BackgroundServers.asked("/Query.php") != null));
        Map<String, String> sent = BackgroundServers.asked("/Query.php");
        assertEquals("POST", sent.get("method"));
        assertEquals(DeviceID.getUUID(), sent.get("IMEI"));
        // The coordinates arrive as the double's decimal text and the time as the fix's
        // millisecond value, both unchanged.
        assertEquals("121.5654", sent.get("Lon"));
        assertEquals("25.033", sent.get("Lat"));
        assertEquals("1500000000000", sent.get("LocTime"));
        assertEquals("N", sent.get("Reg"));
        assertEquals("1", sent.get("FCGIV"));
    }
}
