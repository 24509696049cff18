/*
 * Runs engine activation through SDKAgent.activatePolnav with a Handler on the main looper that
 * records every message it gets. It then checks that the engine is alive and which message codes
 * arrived. After that, one call on each manager, from ConfigManager to KeyWordSearchEngine, must
 * return without throwing; only a few of their results are asserted. AppStart.layOutStorage runs
 * before activation, and the recorded list is read only after AppStart.settle(1).
 */
package com.caltazo.navicore;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.system.DeviceID;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine layer: activation as MainActivity's startup thread does it, and the managers through the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void activationReportsProgressAndStartsTheManagersAndTheGpsFeed() throws Exception {
        AppStart.layOutStorage();
        final List<String> progress = new ArrayList<>();
        Handler welcome = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is recorded as its what code, with arg1 added only for code 200:
                // what 200 with arg1 50 becomes "200:50", while a 203 message is kept as "203".
                progress.add(msg.what + (msg.what == 200 ? ":" + msg.arg1 : ""));
            }
        };
        SDKAgent.activatePolnav(RuntimeEnvironment.getApplication(), CommonVariable.getInstance().getLUXGENFolderPath(),
                welcome, DeviceID.getUUID(), DeviceID.getUUIDType());
        AppStart.settle(1);

        assertTrue(SDKAgent.isPolSDKAlive());
        // The very first message recorded must be code 203, ahead of any 200 message.
        assertEquals("203", progress.get(0));
        // Both 200 entries may sit anywhere in the list, so other messages between them do not
        // fail the test; on failure the whole list is printed.
        assertTrue(progress.toString(), progress.contains("200:50") && progress.contains("200:75"));

        // the managers make their calls through the engine without a throw
        ConfigManager config = ConfigManager.getInstance();
        // The licence is expected to be invalid here, and the manager calls below must still run
        // without throwing.
        assertFalse(config.isLicenseValid());
        config.getMapVersion();
        config.getCarLocation();
        assertNotNull(MapViewManager.getScreenCenterCoor());
        MapViewManager.getZoomScale();
        NaviEngineManager.getInstance().getCurrentCarPosition();
        NaviEngineManager.getInstance().getETCInfoCarFee(0);
        NaviEngineManager.getInstance().isNavi();
        RoutePlannerManager.getInstance().addVia(new Coor(12154571, 2497757));
        RoutePlannerManager.getInstance().reset();
        DbFinderManager.getInstance().getLocHighCity(new Coor(12154571, 2497757));
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        // After init on the CARBON folder, a text search must give an empty result rather than
        // null or a throw.
        assertTrue(KeyWordSearchEngine.searchByText("台北").isEmpty());

        // without Play services the GPS feed falls back to the platform's GPS provider
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The shadow of the platform LocationManager must hold at least one request on the GPS
        // provider, made during activation.
        assertFalse(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertNotNull(PolnavSdkApplication.getGPSSetup());
    }
}
