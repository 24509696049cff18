/*
 * Shadows two engine classes so that the FCD code sees a GPS signal state the test can set, and
 * fixed map info at the car. It then fires ListenerManager's guidable notification twice and
 * checks the FCD POST recorded by BackgroundServers. The second part takes TRFManager's
 * GridTraverseCB by reflection and calls it with a grid query and a file name. It then checks the
 * flow request's query and the file written in CARBON/Traffic.
 */
package com.dorritec.polnav.mobile.manager;

import android.os.Environment;

import com.caltazo.navi.AppStart;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;
import com.googlecode.javacpp.WCharPointer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import standin.BackgroundServers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FCDManagerTest.EngineGps.class, FCDManagerTest.EngineMapInfo.class})
public class FCDManagerTest {

    /** The engine's answers the FCD reports rest on (its stand-in answers 0 and false): the GPS signal state ... */
    @Implements(value = PolnavApi.CNaviEngine.class, isInAndroidSdk = false)
    public static class EngineGps {
        /**
         * Static, so the test body can switch the state between notifications without holding the
         * engine object.
         */
        static int state;

        @Implementation
        protected int GetGPSSignalState() {
            return state;
        }
    }

    /** ... and the map at the car's position. */
    @Implements(value = PolnavApi.CDbFinder.class, isInAndroidSdk = false)
    public static class EngineMapInfo {
        @Implementation
        protected boolean GetMapInfoAtCarPos(WCharPointer source, WCharPointer mapCode, WCharPointer buildDate) {
            // The three out-parameters fill the report's mapCode, which is joined with commas as
            // map code, build date, then source.
            source.putString("SRC");
            mapCode.putString("TWN");
            buildDate.putString("20170301");
            return true;
        }
    }

    /**
     * The engine's guidance updates: a link sample is kept while the GPS has a fix and the kept
     * samples go to the FCD service as soon as the fix is lost. The engine's traffic grid callback:
     * the grid is fetched from the traffic service into the map's Traffic folder.
     */
    @Test
    public void fcdReportsAndTrafficGridsGoToTheirServices() throws Exception {
        StandInServer.startForApp();
        AppStart.setNetwork(true);
        AppStart.startBehindLicenceCheck();

        // State 1 and then 0: the first notification keeps one sample and the second sends the
        // kept samples, which is why FCDItems holds exactly one entry.
        EngineGps.state = 1;
        ListenerManager.getInstance().notifyGuidable();
        EngineGps.state = 0;
        ListenerManager.getInstance().notifyGuidable();
        // asked returns null until a request for that path has been recorded, so the test polls
        // with a limit of 10.
        assertTrue(AppStart.settleUntil(10, () -> BackgroundServers.asked("/Nav/REST/MsgFeedback/FCD/v1.2") != null));
        Map<String, String> fcd = BackgroundServers.asked("/Nav/REST/MsgFeedback/FCD/v1.2");
        assertEquals("POST", fcd.get("method"));
        JSONObject report = new JSONObject(fcd.get("body"));
        assertEquals("CALTAZO", report.getString("anonyId"));
        assertEquals("TWN,20170301,SRC", report.getString("mapCode"));
        assertEquals(1, report.getJSONArray("FCDItems").length());
        assertEquals("TF", report.getJSONArray("FCDItems").getJSONObject(0).getString("dir"));
        // time must be exactly 14 digits, with no separators.
        assertTrue(report.getString("time").matches("\\d{14}"));

        File traffic = new File(Environment.getExternalStorageDirectory(), "CARBON/Traffic");
        traffic.mkdirs();
        // The field is read with setAccessible from the TRFManager singleton, so the test can call
        // the callback as the engine would.
        Field callback = TRFManager.class.getDeclaredField("GridTraverseCB");
        callback.setAccessible(true);
        ((NativePolnavApi.TrafficGridTraverseCB) callback.get(TRFManager.getInstance()))
                .call(new WCharPointer("x=12154&y=2497&z=10"), new WCharPointer("TW_12154_2497.trf"));
        final File grid = new File(traffic, "TW_12154_2497.trf");
        // File.length() is 0 while the file does not exist, so this poll waits both for its
        // creation and for its content.
        assertTrue(AppStart.settleUntil(10, () -> grid.length() > 0));
        // The callback's first argument becomes the flow request's query string after /v1.0?.
        assertTrue(BackgroundServers.asked("/Navi/REST/NaviServices/Flow/v1.0").get("url").endsWith("/v1.0?x=12154&y=2497&z=10"));
        assertTrue(new String(Files.readAllBytes(grid.toPath()), "UTF-8").contains("\"grid\":\"x=12154&y=2497&z=10\""));
    }
}
